/*
 * Provides static sheet helpers: createFontDefault registers a new font in the workbook with a
 * fixed name and 11-point height, and autoSizeColumn fits columns 0 through columns-1 to their
 * content. A count of zero or less sizes nothing.
 */
package cn.syberia.btg.poi.ext.download.style;

import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * 样式工具类
 */
public class POIStyleUtil {

    /**
     * 创建默认字体：宋体，11号
     */
    public static Font createFontDefault(Workbook workbook) {
        Font font = workbook.createFont();
        font.setFontName("宋体");
        font.setFontHeightInPoints((short) 11);
        return font;
    }

    /**
     * 前columns列自动宽度
     */
    public static void autoSizeColumn(Sheet sheet, int columns) {
        for (int i = 0; i < columns; i++) {
            sheet.autoSizeColumn(i);
        }
    }
}
