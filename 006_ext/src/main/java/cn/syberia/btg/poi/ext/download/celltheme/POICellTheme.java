package cn.syberia.btg.poi.ext.download.celltheme;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * 单元格样式接口
 */
public interface POICellTheme {

    /**
     * 获取单元格样式
     */
    CellStyle theme(Workbook workbook);

}
