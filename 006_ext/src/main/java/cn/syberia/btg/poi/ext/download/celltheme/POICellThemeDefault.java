/*
 * Supplies the default cell theme: a style in the given workbook with text wrapping and the
 * default font from POIStyleUtil.
 */
package cn.syberia.btg.poi.ext.download.celltheme;

import cn.syberia.btg.poi.ext.download.style.POIStyleUtil;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * 默认单元格样式
 */
public class POICellThemeDefault implements POICellTheme{

    /**
     * 获取默认样式：自动折行，无边框，默认字体
     */
    @Override
    public CellStyle theme(Workbook workbook) {
        // A new style is created in the workbook on every call.
        CellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setWrapText(true);
        cellStyle.setFont(POIStyleUtil.createFontDefault(workbook));
        return cellStyle;
    }

}
