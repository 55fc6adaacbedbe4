/*
 * Writes the rows from beginRow up to endRow of a list of maps into a sheet, starting below any
 * rows the sheet already has. With titles, load first builds one content style per title, then
 * fills column j of each row from the map entry keyed by title j's code. Without titles, each
 * map's values go into consecutive columns in that map's own iteration order. setValue turns each
 * value into a numeric, boolean or text cell.
 */
package cn.syberia.btg.poi.ext.download.dataloader;

import cn.syberia.btg.poi.ext.download.bean.POITitle;
import cn.syberia.btg.sutil.DateUtil;
import cn.syberia.btg.sutil.EmptyUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Map数据加载：将数据集合中beginRow至endRow（不含）的行写入工作表，有表头时写在表头行之下。<br/>
 * 有表头时按表头顺序以表头的code取值，无表头时按每行自身的key顺序写入。
 */
public class POIDataLoaderMap implements POIDataLoader {

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public void load(Sheet sheet, List<POITitle> dataTitle, List dataList, int beginRow, int endRow) {
        boolean hasTitle = EmptyUtil.isNotEmpty(dataTitle);
        // 内容样式，每个表头只创建一次
        List<CellStyle> styles = new ArrayList<>();
        if (hasTitle) {
            for (POITitle title : dataTitle) {
                // Adds exactly one entry per title, using null where a title or its style data is
                // null, so styles.get(j) always lines up with column j.
                styles.add(title != null && title.getCellStyleData() != null
                        ? title.getCellStyleData().theme(sheet.getWorkbook()) : null);
            }
        }
        // 数据行接在工作表已有的行（表头）之后
        int firstRow = sheet.getPhysicalNumberOfRows();
        for (int i = beginRow; i < endRow; i++) {
            // Each element of the raw list must be a Map, otherwise this cast throws
            // ClassCastException.
            Map<String, Object> data = (Map<String, Object>) dataList.get(i);
            // Example: with beginRow 10 and firstRow 1, element 12 lands on row 12-10+1=3.
            Row row = sheet.createRow(i - beginRow + firstRow);
            if (!hasTitle) {
                int col = 0;
                // The column order is whatever the map yields, so a HashMap gives no fixed order,
                // and rows with different key sets end up misaligned.
                for (Object value : data.values()) {
                    setValue(row.createCell(col++), value);
                }
                continue;
            }
            for (int j = 0; j < dataTitle.size(); j++) {
                POITitle title = dataTitle.get(j);
                // A null title leaves its column empty, while later titles keep their own index j.
                if (title == null) {
                    continue;
                }
                Cell cell = row.createCell(j);
                if (styles.get(j) != null) {
                    cell.setCellStyle(styles.get(j));
                }
                // If the map has no entry for the code, the cell keeps its style but gets no
                // value.
                setValue(cell, data.get(title.getCode()));
            }
        }
    }

    private void setValue(Cell cell, Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof Number) {
            // Every Number is stored as a double; for example, Integer 12 becomes the numeric cell
            // 12.0.
            cell.setCellValue(((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            cell.setCellValue((Boolean) value);
        } else if (value instanceof Date) {
            // Dates are written as text from DateUtil.formatDateTime, not as date-typed cells.
            cell.setCellValue(DateUtil.formatDateTime((Date) value));
        } else {
            cell.setCellValue(String.valueOf(value));
        }
    }
}
