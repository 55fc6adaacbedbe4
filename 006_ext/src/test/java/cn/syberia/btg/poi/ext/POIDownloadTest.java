/*
 * Tests POIDownload by generating workbooks into a fresh temporary folder and reading them back
 * through POIReadUtil. The cases cover map rows under titles, ordered JSON rows without titles,
 * the three ways of handling a file name that already exists, and a row list larger than one XLS
 * sheet. JUnit creates a new instance for each test, so every test gets its own folder from the
 * constructor, and file counts in one test don't see files from another.
 */
package cn.syberia.btg.poi.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.syberia.btg.poi.ext.download.POIDownload;
import cn.syberia.btg.poi.ext.download.bean.POITitle;
import cn.syberia.btg.poi.ext.download.typeenum.POIFileSaveType;
import cn.syberia.btg.poi.ext.download.typeenum.POIFileType;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class POIDownloadTest {

    private final String folder;

    public POIDownloadTest() throws Exception {
        folder = Files.createTempDirectory("poi").toString();
    }

    /**
     * This is a HashMap with no fixed key order, which is enough here because the titles pick the
     * columns by code.
     */
    private static Map<String, Object> person(String name, int age) {
        Map<String, Object> row = new HashMap<>();
        row.put("name", name);
        row.put("age", age);
        return row;
    }

    @Test
    public void mapRowsAreWrittenUnderTheTitles() throws Exception {
        List<POITitle> titles = Arrays.asList(new POITitle("name", "姓名"), new POITitle("age", "年龄"));
        List<Map<String, Object>> rows = Arrays.asList(person("tom", 12), person("ann", 30));

        String url = POIDownload.generateFromMap(folder, "people", POIFileType.XLSX, titles, rows, true);
        // The returned path is the folder, a separator, the name and the type's suffix.
        assertEquals(folder + File.separator + "people.xlsx", url);

        Workbook workbook = POIReadUtil.getWorkbook(url);
        assertTrue(workbook instanceof XSSFWorkbook);
        Sheet sheet = POIReadUtil.getSheets(workbook).get(0);
        assertEquals("sheet0", sheet.getSheetName());
        List<Row> read = POIReadUtil.getRows(sheet);
        // Expects three rows: one title row followed by the two data rows.
        assertEquals(3, read.size());
        assertEquals("姓名", POIReadUtil.getCellValue2StringByColumn(read.get(0), "A"));
        assertEquals("年龄", POIReadUtil.getCellValue2StringByColumn(read.get(0), "B"));
        assertEquals("tom", POIReadUtil.getCellValue2StringByIndex(read.get(1), 0));
        // The Integer age is stored as a number and read back as the int 12.
        assertEquals(12, POIReadUtil.getCellValue2IntByColumn(read.get(1), "B"));
        assertEquals("ann", POIReadUtil.getCellValue2StringByIndex(read.get(2), 0));
    }

    @Test
    public void jsonRowsWithoutTitlesFollowTheirOwnKeys() throws Exception {
        // An ordered JSONObject keeps insertion order, so without titles city becomes column A and
        // open becomes column B.
        JSONObject first = new JSONObject(true);
        first.put("city", "Paris");
        first.put("open", true);
        JSONObject second = new JSONObject(true);
        second.put("city", "Rome");
        second.put("open", false);

        String url = POIDownload.generateFromJson(folder, "cities", POIFileType.XLS, Arrays.asList(first, second), true);

        Workbook workbook = POIReadUtil.getWorkbook(url);
        assertTrue(workbook instanceof HSSFWorkbook);
        List<Row> rows = POIReadUtil.getRows(workbook.getSheet("sheet0"));
        // Without titles there is no header row, so the data starts at row 0 and there are only
        // two rows.
        assertEquals(2, rows.size());
        assertEquals("Paris", POIReadUtil.getCellValue2StringByIndex(rows.get(0), 0));
        // The Boolean value is read back as a boolean cell, not as text.
        assertTrue(POIReadUtil.getCellValue2BooleanByIndex(rows.get(0), 1));
        assertEquals("Rome", POIReadUtil.getCellValue2StringByColumn(rows.get(1), "A"));
    }

    /**
     * Reads cell A1 of the first sheet, which holds the single title text.
     */
    private String header(String url) {
        return POIReadUtil.getCellValue2StringByIndex(POIReadUtil.getWorkbook(url).getSheetAt(0).getRow(0), 0);
    }

    @Test
    public void existingFileRules() throws Exception {
        List<POITitle> first = Arrays.asList(new POITitle("a", "first"));
        List<POITitle> second = Arrays.asList(new POITitle("a", "second"));
        // Creates same.xls with the header "first", which the later save modes then collide with.
        String url = POIDownload.generate(folder, "same", POIFileType.XLS, first);

        // RETURNOLD_ON_EXISTS hands back the existing path without rewriting it, so the header
        // stays "first".
        assertEquals(url, POIDownload.generate(folder, "same", POIFileType.XLS, second, POIFileSaveType.RETURNOLD_ON_EXISTS));
        assertEquals("first", header(url));

        // RENAME_ON_EXISTS writes the new content at the original path and moves the old file
        // aside under a name starting with same_, which the loop below checks.
        POIDownload.generate(folder, "same", POIFileType.XLS, second, POIFileSaveType.RENAME_ON_EXISTS);
        assertEquals("second", header(url));
        List<String> kept = new ArrayList<>();
        for (File file : new File(folder).listFiles()) {
            if (file.getName().startsWith("same_")) {
                kept.add(header(file.getPath()));
            }
        }
        assertEquals(Arrays.asList("first"), kept);

        POIDownload.generate(folder, "same", POIFileType.XLS, first, POIFileSaveType.DELETE_ON_EXISTS);
        assertEquals("first", header(url));
        // DELETE_ON_EXISTS overwrites in place without keeping another copy, so the folder still
        // holds only same.xls and the earlier same_ file.
        assertEquals(2, new File(folder).listFiles().length);
    }

    @Test
    public void rowsPastOneXlsSheetAreWrittenOnce() throws Exception {
        List<Map<String, Object>> rows = new ArrayList<>();
        // Builds one row more than an XLS sheet allows, 65536 + 1 = 65537, so the output needs a
        // second sheet.
        for (int i = 0; i < POIFileType.XLS.getMaxRow() + 1; i++) {
            rows.add(new HashMap<String, Object>(Collections.singletonMap("n", i)));
        }

        String url = POIDownload.generateFromMap(folder, "long", POIFileType.XLS, rows, true);

        Workbook workbook = POIReadUtil.getWorkbook(url);
        // Expects 65536 rows in the first sheet and the remaining 1 in the second.
        assertEquals(2, workbook.getNumberOfSheets());
        int next = 0;
        for (Sheet sheet : POIReadUtil.getSheets(workbook)) {
            // Without titles, each sheet's data starts at row 0.
            assertEquals(0, sheet.getFirstRowNum());
            for (Row row : POIReadUtil.getRows(sheet)) {
                // next runs on across sheets, so every value must appear once, in order, with no
                // row repeated at the sheet break.
                assertEquals(next++, POIReadUtil.getCellValue2IntByIndex(row, 0));
            }
        }
        assertEquals(rows.size(), next);
    }
}
