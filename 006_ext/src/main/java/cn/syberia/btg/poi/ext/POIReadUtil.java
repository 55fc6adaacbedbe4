/*
 * Reads Excel workbooks through Apache POI and turns their sheets, rows and cells into plain Java
 * values. getWorkbook opens a file as a Workbook. The getSheets, getRows and getCells families
 * clamp a requested inclusive index range to what exists and collect the items in it, and each
 * shorter overload fills in the missing bounds. The getCellValue2* methods convert one cell to
 * String, Boolean, Date, double, long or int and report failures as RuntimeException. The ByIndex
 * variants look the cell up in a row first, and the ByColumn variants turn a column text into that
 * index; no state is kept between calls.
 */
package cn.syberia.btg.poi.ext;

import cn.syberia.btg.poi.ext.exception.UnsupportedVersionException;
import cn.syberia.btg.sutil.EmptyUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.OldExcelFormatException;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * excel读取工具类
 *
 */
public class POIReadUtil {

    /**
     * 根据路径获取workbook
     *
     * @param filePath
     * @return
     */
    public static Workbook getWorkbook(String filePath) {
        // Delegates to the File overload, so an unreadable path also ends in null rather than an
        // exception.
        return getWorkbook(new File(filePath));
    }

    /**
     * 根据文件获取workbook<br/>
     * 能兼容97-03及07+版本<br/>
     * 不兼容97-03之前版本，若读取97-03之前版本，会抛出异常<br/>
     *
     * @param file
     * @return
     */
    public static Workbook getWorkbook(File file) {
        // Returns null when the file cannot be opened or is neither a readable xls nor xlsx, so
        // callers must null-check. WorkbookFactory picks HSSF or XSSF from the content, reading
        // the whole stream, which is then closed.
        try (FileInputStream is = new FileInputStream(file)) {
            return WorkbookFactory.create(is);
        } catch (InvalidFormatException | IOException e) {
            e.printStackTrace();
            return null;
        } catch (OldExcelFormatException e) {
            // Pre-97 workbooks are reported with an unchecked UnsupportedVersionException instead
            // of null, so callers can tell them apart from unreadable files.
            throw new UnsupportedVersionException("不支持的excel版本，请使用97-03以上版本");
        }
    }

    /**
     * 获取workbook的sheet列表
     *
     * @param workbook
     * @param beginIndex
     *            sheet开始索引
     * @param endIndex
     *            sheet结束索引
     * @return
     */
    public static List<Sheet> getSheets(Workbook workbook, int beginIndex,
            int endIndex) {
        // When EmptyUtil reports the workbook empty, the result is null rather than an empty list.
        if (EmptyUtil.isEmpty(workbook)) {
            return null;
        }
        List<Sheet> sheets = new ArrayList<Sheet>();

        // Clamps endIndex into 0..sheetCount-1: with 3 sheets, 10 becomes 2 and -5 becomes 0. With
        // no sheets the upper bound is -1, so beginIndex, which is at least 0, exceeds it and the
        // list comes back empty.
        endIndex = endIndex >= 0 ? endIndex : 0;
        endIndex = endIndex <= workbook.getNumberOfSheets() - 1 ? endIndex
                : workbook.getNumberOfSheets() - 1;

        beginIndex = beginIndex >= 0 ? beginIndex : 0;

        // The range is inclusive at both ends; for example, beginIndex 4 against 3 sheets meets
        // endIndex 2 here and gets an empty list.
        if (beginIndex > endIndex) {
            return sheets;
        }
        for (int i = beginIndex; i <= endIndex; i++) {
            sheets.add(workbook.getSheetAt(i));
        }
        return sheets;
    }

    /**
     * 获取workbook的sheet列表
     *
     * @param workbook
     * @param beginIndex
     *            sheet开始索引
     * @return
     */
    public static List<Sheet> getSheets(Workbook workbook, int beginIndex) {
        // Uses the last sheet index as the end, so every sheet from beginIndex onward is returned.
        return getSheets(workbook, beginIndex, workbook.getNumberOfSheets()
                - 1);
    }

    /**
     * 获取workbook的sheet列表
     *
     * @param workbook
     * @return
     */
    public static List<Sheet> getSheets(Workbook workbook) {
        return getSheets(workbook, 0);
    }

    /**
     * 获取sheet的行
     *
     * @param sheet
     * @param beginIndex
     *            行开始位置
     * @param endIndex
     *            行结束位置
     * @return
     */
    public static List<Row> getRows(Sheet sheet, int beginIndex, int endIndex) {
        List<Row> rows = new ArrayList<Row>();

        endIndex = endIndex < 0 ? 0 : endIndex;
        // getLastRowNum is already the 0-based index of the last row, so it needs no -1, unlike
        // the sheet and cell counts: rows 0..9 with endIndex 50 clamp to 9.
        endIndex = endIndex > sheet.getLastRowNum() ? sheet.getLastRowNum()
                : endIndex;

        beginIndex = beginIndex >= 0 ? beginIndex : 0;

        if (beginIndex > endIndex) {
            return rows;
        }
        for (int i = beginIndex; i <= endIndex; i++) {
            // Sheet.getRow gives null for rows that were never created, so the list can hold nulls
            // in place of blank rows.
            rows.add(sheet.getRow(i));
        }
        return rows;
    }

    /**
     * 获取sheet的行
     *
     * @param sheet
     * @param beginIndex
     *            行开始位置
     * @return
     */
    public static List<Row> getRows(Sheet sheet, int beginIndex) {
        return getRows(sheet, beginIndex, sheet.getLastRowNum());
    }

    /**
     * 获取sheet的行
     *
     * @param sheet
     * @return
     */
    public static List<Row> getRows(Sheet sheet) {
        return getRows(sheet, 0);
    }

    /**
     * 获取row的单元格
     *
     * @param row
     *            单元格行
     * @param beginIndex
     *            行开始位置
     * @param endIndex
     *            行结束位置
     * @return
     */
    public static List<Cell> getCells(Row row, int beginIndex, int endIndex) {
        List<Cell> cells = new ArrayList<Cell>();
        // A null or empty row yields an empty list, which covers the null entries getRows can
        // produce.
        if (EmptyUtil.isEmpty(row)) {
            return cells;
        }

        endIndex = endIndex < 0 ? 0 : endIndex;
        // getLastCellNum is one past the last cell index, hence the -1: cells in columns 0..4 give
        // 5, so end clamps to 4. A row with no cells reports -1, making the bound -2, so the list
        // comes back empty.
        endIndex = endIndex > row.getLastCellNum() - 1 ? row.getLastCellNum() - 1
                : endIndex;

        beginIndex = beginIndex >= 0 ? beginIndex : 0;

        if (beginIndex > endIndex) {
            return cells;
        }
        for (int i = beginIndex; i <= endIndex; i++) {
            // Missing cells inside the range come back as null entries; getCellValue2String reads
            // these as an empty string.
            cells.add(row.getCell(i));
        }
        return cells;
    }

    /**
     * 获取row的单元格
     *
     * @param row
     *            单元格行
     * @param beginIndex
     *            行开始位置
     * @return
     */
    public static List<Cell> getCells(Row row, int beginIndex) {
        List<Cell> cells = new ArrayList<Cell>();
        if (EmptyUtil.isEmpty(row)) {
            return cells;
        }
        // The check is repeated here so that getLastCellNum is never called on a null row.
        return getCells(row, beginIndex, row.getLastCellNum() - 1);
    }

    /**
     * 获取row的单元格
     *
     * @param row
     *            单元格行
     * @return
     */
    public static List<Cell> getCells(Row row) {
        return getCells(row, 0);
    }

    /**
     * 获取单元格值-String
     *
     * @param cell
     * @return
     */
    public static String getCellValue2String(Cell cell) {
        // An empty cell reads as an empty string instead of raising the format error.
        if (EmptyUtil.isEmpty(cell)) {
            return "";
        }
        try {
            String cellStrValue;
            switch (cell.getCellType()) {
                // A formula first tries its numeric result. When the cached result is text, POI
                // throws IllegalStateException and the rich-string result is used instead.
                case Cell.CELL_TYPE_FORMULA:
                    try {
                        cellStrValue = String.valueOf(cell
                                .getNumericCellValue());
                    } catch (IllegalStateException e) {
                        cellStrValue = String.valueOf(cell
                                .getRichStringCellValue());
                    }
                    break;
                case Cell.CELL_TYPE_NUMERIC:
                    // POI's DateUtil decides by the cell's number format, and the project's
                    // DateUtil formats the date. Plain numbers go through String.valueOf(double),
                    // so 42 reads as "42.0".
                    if (DateUtil.isCellDateFormatted(cell)) {
                        cellStrValue = cn.syberia.btg.sutil.DateUtil.formatDateTime(cell
                                .getDateCellValue());
                    } else {
                        cellStrValue = String.valueOf(cell
                                .getNumericCellValue());
                    }
                    break;
                case Cell.CELL_TYPE_STRING:
                    cellStrValue = cell.getStringCellValue();
                    // Drops one leading apostrophe, so "'0012" reads as "0012"; a second
                    // apostrophe would stay.
                    cellStrValue = EmptyUtil.isNotEmpty(cellStrValue)
                            && cellStrValue.charAt(0) == '\'' ? cellStrValue
                                    .substring(1) : cellStrValue;
                    break;
                case Cell.CELL_TYPE_BOOLEAN:
                    cellStrValue = String.valueOf(cell.getBooleanCellValue());
                    break;
                // Blank, error and any other cell types read as an empty string.
                default:
                    cellStrValue = "";
                    break;
            }
            return cellStrValue;
        } catch (Exception e) {
            // Any exception raised by POI above is rethrown with the cause attached.
            throw new RuntimeException("单元格格式错误", e);
        }
    }

    /**
     * 获取单元格值-Boolean
     *
     * @param cell
     * @return
     */
    public static Boolean getCellValue2Boolean(Cell cell) {
        if (EmptyUtil.isEmpty(cell)) {
            // An empty cell reads as false. Any non-boolean type, including the text "true", is
            // rejected below.
            return false;
        }
        if (cell.getCellType() != Cell.CELL_TYPE_BOOLEAN) {
            throw new RuntimeException("单元格格式错误");
        }

        try {
            return cell.getBooleanCellValue();
        } catch (Exception e) {
            throw new RuntimeException("单元格格式错误", e);
        }
    }

    /**
     * 获取单元格值-Date
     *
     * @param cell
     * @return
     */
    @SuppressWarnings("static-access")
    public static Date getCellValue2Date(Cell cell) {
        if (EmptyUtil.isEmpty(cell)) {
            return null;
        }
        try {
            Date cellValue;
            // Only date-formatted numeric cells are taken directly. Everything else is rendered
            // through getCellValue2String and parsed by its shape.
            if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC
                    && DateUtil.isCellDateFormatted(cell)) {
                cellValue = cell.getDateCellValue();
            } else {
                String cellValueStr = POIReadUtil.getCellValue2String(cell);
                if (EmptyUtil.isEmpty(cellValueStr)) {
                    return null;
                }
                cellValueStr = cellValueStr.trim();
                String formatSplit = "-";
                // '/' is used as the date separator when present, otherwise '-'. A bare
                // 4-character value without ':' counts as a year.
                if (cellValueStr.contains("/")) {
                    formatSplit = "/";
                }
                // For example, four digits alone count as a date (a year), while a value with a
                // space or ':' counts as having a time.
                boolean hasDate = cellValueStr.contains(formatSplit)
                        || (cellValueStr.length() == 4 && !cellValueStr.contains(":"));
                boolean hasTime = cellValueStr.contains(" ")
                        || cellValueStr.contains(":");
                String dateStr = "";
                String timeStr = "";
                // When both parts are present, the text is split at the first space: the left side
                // is the date and the remainder is the time.
                if (hasDate && hasTime) {
                    dateStr = cellValueStr.substring(0,
                            cellValueStr.indexOf(" ")).trim();
                    timeStr = cellValueStr.substring(cellValueStr.indexOf(" "))
                            .trim();
                } else if (hasDate) {
                    dateStr = cellValueStr;
                    timeStr = "";
                } else if (hasTime) {
                    dateStr = "";
                    timeStr = cellValueStr;
                }

                String formatStrL = "";
                if (EmptyUtil.isEmpty(dateStr)) {
                    formatStrL = "";
                } else {
                    // The number of separator-split parts picks the pattern: 1 gives yyyy, 2 gives
                    // yyyy-MM and 3 gives yyyy-MM-dd, with '/' substituted when chosen. More parts
                    // leave the date pattern empty.
                    if (dateStr.split(formatSplit).length == 1) {
                        formatStrL = "yyyy";
                    } else if (dateStr.split(formatSplit).length == 2) {
                        formatStrL = "yyyy" + formatSplit + "MM";
                    } else if (dateStr.split(formatSplit).length == 3) {
                        formatStrL = "yyyy" + formatSplit + "MM" + formatSplit
                                + "dd";
                    }
                }

                String formatStrR = "";
                if (EmptyUtil.isEmpty(timeStr)) {
                    formatStrR = "";
                } else {
                    // The same rule applies to the time by ':' parts: 1 gives HH, 2 gives HH:mm
                    // and 3 gives HH:mm:ss.
                    if (timeStr.split(":").length == 1) {
                        formatStrR = "HH";
                    } else if (timeStr.split(":").length == 2) {
                        formatStrR = "HH:mm";
                    } else if (timeStr.split(":").length == 3) {
                        formatStrR = "HH:mm:ss";
                    }
                }

                // The pattern and the text are joined with the same single space, so a date-only
                // or time-only value still lines up. For example, pattern "yyyy " is matched
                // against four digits followed by a space. Three '/' parts plus two ':' parts give
                // yyyy/MM/dd HH:mm.
                SimpleDateFormat sdf = new SimpleDateFormat(formatStrL + " "
                        + formatStrR);
                cellValue = sdf.parse(dateStr + " " + timeStr);
            }
            return cellValue;
        } catch (Exception e) {
            // A failure in either branch, including a failed getCellValue2String or
            // ParseException, becomes the same format error.
            throw new RuntimeException("单元格格式错误", e);
        }
    }

    /**
     * 获取单元格值-Double
     *
     * @param cell
     * @return
     */
    public static double getCellValue2Double(Cell cell) {
        if (EmptyUtil.isEmpty(cell)) {
            // An empty cell counts as 0, which the long and int readers inherit.
            return 0;
        }
        // Only numeric cells are accepted, so digits stored as text are rejected. A date-formatted
        // cell passes and returns its serial number.
        if (cell.getCellType() != Cell.CELL_TYPE_NUMERIC) {
            throw new RuntimeException("单元格格式错误");
        }
        try {
            return cell.getNumericCellValue();
        } catch (Exception e) {
            throw new RuntimeException("单元格格式错误", e);
        }
    }

    /**
     * 获取单元格值-Long
     *
     * @param cell
     * @return
     */
    public static long getCellValue2Long(Cell cell) {
        try {
            // The cast truncates toward zero: 3.9 becomes 3 and -3.9 becomes -3.
            return (long) getCellValue2Double(cell);
        } catch (Exception e) {
            throw new RuntimeException("单元格格式错误", e);
        }
    }

    /**
     * 获取单元格值-Integer
     *
     * @param cell
     * @return
     */
    public static int getCellValue2Int(Cell cell) {
        try {
            // The cast truncates, and Java clamps values outside the int range, so 3e10 becomes
            // 2147483647.
            return (int) getCellValue2Double(cell);
        } catch (Exception e) {
            throw new RuntimeException("单元格格式错误", e);
        }
    }

    /**
     * 获取单元格值-String
     * 
     * @param row
     * @param index
     * @return
     */
    public static String getCellValue2StringByIndex(Row row, int index) {
        // The row must not be null. An index with no cell yields null from getCell, which reads as
        // an empty string.
        return POIReadUtil.getCellValue2String(row.getCell(index));
    }

    /**
     * 获取单元格值-Boolean
     * 
     * @param row
     * @param index
     * @return
     */
    public static boolean getCellValue2BooleanByIndex(Row row, int index) {
        // A missing cell at this index reads as false, as in getCellValue2Boolean.
        return POIReadUtil.getCellValue2Boolean(row.getCell(index));
    }

    /**
     * 获取单元格值-Date
     * 
     * @param row
     * @param index
     * @return
     */
    public static Date getCellValue2DateByIndex(Row row, int index) {
        // A missing cell at this index reads as null.
        return POIReadUtil.getCellValue2Date(row.getCell(index));
    }

    /**
     * 获取单元格值-Double
     * 
     * @param row
     * @param index
     * @return
     */
    public static double getCellValue2DoubleByIndex(Row row, int index) {
        return POIReadUtil.getCellValue2Double(row.getCell(index));
    }

    /**
     * 获取单元格值-Long
     * 
     * @param row
     * @param index
     * @return
     */
    public static long getCellValue2LongByIndex(Row row, int index) {
        return POIReadUtil.getCellValue2Long(row.getCell(index));
    }

    /**
     * 获取单元格值-Integer
     * 
     * @param row
     * @param index
     * @return
     */
    public static int getCellValue2IntByIndex(Row row, int index) {
        return POIReadUtil.getCellValue2Int(row.getCell(index));
    }

    /**
     * 获取单元格值-String
     * 
     * @param row
     * @param column
     * @return
     */
    public static String getCellValue2StringByColumn(Row row, String column) {
        // The column text is turned into an index by ExcelUtil.columnToIndex and then read as in
        // the ByIndex variant.
        return POIReadUtil.getCellValue2StringByIndex(row,
                ExcelUtil.columnToIndex(column));
    }

    /**
     * 获取单元格值-Boolean
     * 
     * @param row
     * @param column
     * @return
     */
    public static boolean getCellValue2BooleanByColumn(Row row, String column) {
        return POIReadUtil.getCellValue2BooleanByIndex(row,
                ExcelUtil.columnToIndex(column));
    }

    /**
     * 获取单元格值-Date
     * 
     * @param row
     * @param column
     * @return
     */
    public static Date getCellValue2DateByColumn(Row row, String column) {
        return POIReadUtil.getCellValue2DateByIndex(row,
                ExcelUtil.columnToIndex(column));
    }

    /**
     * 获取单元格值-Double
     * 
     * @param row
     * @param column
     * @return
     */
    public static double getCellValue2DoubleByColumn(Row row, String column) {
        return POIReadUtil.getCellValue2DoubleByIndex(row,
                ExcelUtil.columnToIndex(column));
    }

    /**
     * 获取单元格值-Long
     * 
     * @param row
     * @param column
     * @return
     */
    public static long getCellValue2LongByColumn(Row row, String column) {
        return POIReadUtil.getCellValue2LongByIndex(row,
                ExcelUtil.columnToIndex(column));
    }

    /**
     * 获取单元格值-Integer
     * 
     * @param row
     * @param column
     * @return
     */
    public static int getCellValue2IntByColumn(Row row, String column) {
        // A missing cell in this column reads as 0, as in getCellValue2Double.
        return POIReadUtil.getCellValue2IntByIndex(row,
                ExcelUtil.columnToIndex(column));
    }

}
