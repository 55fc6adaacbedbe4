/*
 * Tests POIReadUtil's cell, row, sheet and file readers against one in-memory HSSF workbook, whose
 * first row is filled in the constructor with six cells of different kinds. The tests check typed
 * conversions, defaults for cells that don't exist, the error raised for types that can't be
 * converted, clamping of index ranges, and file loading, including whether the file is still held
 * open afterwards. Each test gets a fresh instance, so rows added in one test don't appear in
 * another.
 */
package cn.syberia.btg.poi.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.syberia.btg.poi.ext.exception.UnsupportedVersionException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.function.Consumer;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.Test;

public class POIReadUtilTest {

    private final Workbook workbook = new HSSFWorkbook();
    /**
     * Field initializers run before the constructor body, so row is row 0 of sheet "s" by the time
     * the cells are added.
     */
    private final Row row = workbook.createSheet("s").createRow(0);

    public POIReadUtilTest() throws Exception {
        // Text with a leading apostrophe; the reader is expected to return it without the
        // apostrophe, as "007".
        row.createCell(0).setCellValue("'007");
        // 3.9 is read back as "3.9" and as the double 3.9, but as 3 for long and int, so
        // whole-number reads truncate rather than round.
        row.createCell(1).setCellValue(3.9);
        row.createCell(2).setCellValue(true);
        Cell date = row.createCell(3);
        // A numeric date cell with a date format. Cells E and F hold dates as text in other
        // layouts.
        date.setCellValue(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-03-05 08:30:00"));
        CellStyle dateStyle = workbook.createCellStyle();
        dateStyle.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd hh:mm"));
        date.setCellStyle(dateStyle);
        row.createCell(4).setCellValue("2020/3/5 8:30");
        row.createCell(5).setCellValue("2020-03");
    }

    private static String format(java.util.Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    @Test
    public void cellsReadAsTheirTypes() {
        assertEquals("007", POIReadUtil.getCellValue2StringByColumn(row, "A"));
        assertEquals("3.9", POIReadUtil.getCellValue2String(row.getCell(1)));
        assertEquals(3.9, POIReadUtil.getCellValue2DoubleByColumn(row, "B"), 0);
        assertEquals(3L, POIReadUtil.getCellValue2LongByIndex(row, 1));
        // The lowercase "b" works the same as "B".
        assertEquals(3, POIReadUtil.getCellValue2IntByColumn(row, "b"));
        assertTrue(POIReadUtil.getCellValue2BooleanByColumn(row, "C"));
        assertEquals("true", POIReadUtil.getCellValue2StringByIndex(row, 2));
        // The date cell comes back as text in yyyy-MM-dd HH:mm:ss, with seconds, even though its
        // own format is yyyy-mm-dd hh:mm.
        assertEquals("2020-03-05 08:30:00", POIReadUtil.getCellValue2StringByColumn(row, "D"));
        assertEquals("2020-03-05 08:30:00", format(POIReadUtil.getCellValue2DateByColumn(row, "D")));
        assertEquals("2020-03-05 08:30:00", format(POIReadUtil.getCellValue2DateByColumn(row, "E")));
        // Year-month text such as "2020-03" is parsed as midnight on the first day of the month.
        assertEquals("2020-03-01 00:00:00", format(POIReadUtil.getCellValue2DateByIndex(row, 5)));
        Cell time = workbook.getSheetAt(0).createRow(1).createCell(0);
        time.setCellValue("8:30");
        // Time-only text gets 1970-01-01 as its date part.
        assertEquals("1970-01-01 08:30:00", format(POIReadUtil.getCellValue2Date(time)));
    }

    @Test
    public void missingCellsGiveDefaults() {
        // Column Z (index 25), index 30 and AA (index 26) are all beyond the six cells, so they
        // give "", false, null and 0.
        assertEquals("", POIReadUtil.getCellValue2StringByColumn(row, "Z"));
        assertFalse(POIReadUtil.getCellValue2BooleanByIndex(row, 30));
        assertNull(POIReadUtil.getCellValue2DateByIndex(row, 30));
        assertEquals(0, POIReadUtil.getCellValue2IntByColumn(row, "AA"));
    }

    /**
     * fail throws AssertionError, which isn't a RuntimeException, so a read that succeeds can't be
     * swallowed by the catch below.
     */
    private static void refused(Consumer<Cell> read, Cell cell) {
        try {
            read.accept(cell);
            fail("read " + cell);
        } catch (RuntimeException e) {
            assertEquals("单元格格式错误", e.getMessage());
        }
    }

    @Test
    public void wrongTypesAreRefused() {
        // In order: text read as a double, boolean read as an int, number read as a boolean, and
        // boolean read as a date.
        refused(POIReadUtil::getCellValue2Double, row.getCell(0));
        refused(POIReadUtil::getCellValue2Int, row.getCell(2));
        refused(POIReadUtil::getCellValue2Boolean, row.getCell(1));
        refused(POIReadUtil::getCellValue2Date, row.getCell(2));
    }

    @Test
    public void boundsAreClamped() {
        assertEquals(6, POIReadUtil.getCells(row).size());
        // Starting at 4 leaves only cells 4 and 5, and the end of 99 is cut to the last cell. A
        // start of 9 is past the end and gives an empty list.
        assertEquals(2, POIReadUtil.getCells(row, 4, 99).size());
        assertEquals(0, POIReadUtil.getCells(row, 9, 99).size());
        workbook.createSheet("t");
        // The range -2 to 10 is clamped to the two sheets "s" and "t".
        assertEquals(2, POIReadUtil.getSheets(workbook, -2, 10).size());
        assertEquals("t", POIReadUtil.getSheets(workbook, 1).get(0).getSheetName());
        // Sheet "s" has only row 0 in this instance, so -1 to 5 yields one row, and starting at 1
        // yields none.
        assertEquals(1, POIReadUtil.getRows(workbook.getSheetAt(0), -1, 5).size());
        assertEquals(0, POIReadUtil.getRows(workbook.getSheetAt(0), 1).size());
    }

    private static boolean isOpen(File file) throws Exception {
        // Scans this process's open descriptors in /proc, which exists only on Linux, for a link
        // to the file. Descriptors that close during the scan throw IOException and are skipped.
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    if (Files.readSymbolicLink(fd).equals(file.toPath())) {
                        return true;
                    }
                } catch (IOException gone) {
                }
            }
        }
        return false;
    }

    @Test
    public void unreadableAndOldFiles() throws Exception {
        File text = Files.createTempFile("plain", ".xls").toFile();
        Files.write(text.toPath(), "not a workbook".getBytes());
        // A file with an .xls name but no workbook inside gives null, and the file must not be
        // left open.
        assertNull(POIReadUtil.getWorkbook(text));
        assertFalse(isOpen(text));

        File book = Files.createTempFile("book", ".xls").toFile();
        try (FileOutputStream os = new FileOutputStream(book)) {
            workbook.write(os);
        }
        assertEquals("s", POIReadUtil.getWorkbook(book).getSheetName(0));
        assertFalse(isOpen(book));

        File old = Files.createTempFile("excel5", ".xls").toFile();
        try (POIFSFileSystem fs = new POIFSFileSystem(); FileOutputStream os = new FileOutputStream(old)) {
            // Writes a container with a single stream named Book. The reader is expected to reject
            // it with UnsupportedVersionException rather than return null.
            fs.createDocument(new ByteArrayInputStream(new byte[64]), "Book");
            fs.writeFilesystem(os);
        }
        try {
            POIReadUtil.getWorkbook(old);
            fail("read an Excel 5 file");
        } catch (UnsupportedVersionException expected) {
        }
    }
}
