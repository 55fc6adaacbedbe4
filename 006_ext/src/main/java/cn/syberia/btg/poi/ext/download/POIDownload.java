package cn.syberia.btg.poi.ext.download;

import cn.syberia.btg.poi.ext.download.bean.POITitle;
import cn.syberia.btg.poi.ext.download.celltheme.POICellThemeDefault;
import cn.syberia.btg.poi.ext.download.dataloader.POIDataLoader;
import cn.syberia.btg.poi.ext.download.dataloader.POIDataLoaderJson;
import cn.syberia.btg.poi.ext.download.dataloader.POIDataLoaderMap;
import cn.syberia.btg.poi.ext.download.style.POIStyleUtil;
import cn.syberia.btg.poi.ext.download.typeenum.POIFileSaveType;
import cn.syberia.btg.poi.ext.download.typeenum.POIFileType;
import cn.syberia.btg.sutil.EmptyUtil;
import cn.syberia.btg.sutil.Identities;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * excel生成下载文件工具类
 *
 */
public class POIDownload {

    // ------------------------------
    // 生成excel
    // ------------------------------

    /**
     * 根据数据源生成excel<br/>
     * 此方法非json和map调用<br/>
     * json和map有固定的数据加载方式，在json和map的重载方法中，封装了相应的数据加载实现类<br/>
     * 使用此方法适用于需要手动实现POIDataLoader接口，自定义加载数据的情况<br/>
     *
     * @param filePath
     *            生成文件路径
     * @param fileName
     *            生成文件名
     * @param fileType
     *            生成文件类型
     * @param titles
     *            标题
     * @param datas
     *            内存中数据
     * @param dataLoader
     *            数据加载实现类
     * @param autoWidth
     *            是否自动宽度
     * @param fileOnExists
     *            同名文件存在处理
     * @return 生成文件路径
     * @throws IOException
     */
    @SuppressWarnings("rawtypes")
    public static String generate(String filePath, String fileName, POIFileType fileType,
            List<POITitle> titles, List datas, POIDataLoader dataLoader, boolean autoWidth,
            POIFileSaveType fileOnExists) throws IOException {

        // An empty path falls back to the classpath root as resolved by getResource("/"), decoded
        // to a file path. An empty name becomes a random uuid, and an empty type means XLS.
        filePath = EmptyUtil.isEmpty(filePath)
                ? new File(URI.create(POIDownload.class.getResource("/").toString())).getPath()
                : filePath;
        fileName = EmptyUtil.isEmpty(fileName) ? Identities.uuid() : fileName;
        fileType = EmptyUtil.isEmpty(fileType) ? POIFileType.XLS : fileType;

        // Missing directories are created, including parents. A directory that cannot be created
        // shows up later as an IOException from FileOutputStream.
        File folder = new File(filePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The target path is fixed before the existence check below, so every branch except
        // RETURNOLD writes to this same url. Example: filePath "/tmp/out" and fileName "report"
        // give "/tmp/out" + separator + "report." + getSuf().
        String url = filePath + File.separator + fileName + "." + fileType.getSuf();

        Workbook workbook;
        // Only XLS produces an HSSFWorkbook; every other POIFileType produces an XSSFWorkbook.
        if (fileType.equals(POIFileType.XLS)) {
            workbook = new HSSFWorkbook();
        } else {
            workbook = new XSSFWorkbook();
        }
        // 设置默认主题样式，样式为和用户自定义样式结合使用
        CellStyle cellStyleDefault = new POICellThemeDefault().theme(workbook);

        // 是否有桌标题
        boolean hasTitle = false;
        // A null titles leaves hasTitle false, so no header row is written and the loader receives
        // titles as given.
        if (EmptyUtil.isNotEmpty(titles)) {
            hasTitle = true;
        }
        // Header-only overloads pass null datas and end up in the else branch.
        if (EmptyUtil.isNotEmpty(datas) && datas.size() > 0) {
            int index = 0;
            // sheet切割，excel2003不能超过65536
            for (int beginRow = 0; beginRow < datas.size(); beginRow = beginRow
                    + (fileType.getMaxRow() - (hasTitle ? 1 : 0))) {
                // Each pass starts a new sheet at beginRow and advances by the data rows one sheet
                // holds: getMaxRow() - 1 under a title row, getMaxRow() without one.
                // Sheets are named sheet0, sheet1 and so on.
                Sheet sheet = workbook.createSheet("sheet" + index);
                // 标题行
                if (hasTitle) {
                    Row row = sheet.createRow(0);
                    for (int i = 0; i < titles.size(); i++) {
                        POITitle title = titles.get(i);
                        // 控制标题为空，导致出错
                        if (EmptyUtil.isEmpty(title)) {
                            // Skipping a null title still advances i, so later titles keep their
                            // column positions and that column gets no header cell.
                            continue;
                        }
                        Cell cell = row.createCell(i);
                        // A title's own style takes precedence; otherwise the single default style
                        // created above is shared by all header cells in the workbook.
                        if (EmptyUtil.isNotEmpty(title.getCellStyle())) {
                            cell.setCellStyle(title.getCellStyle().theme(workbook));
                        } else {
                            cell.setCellStyle(cellStyleDefault);
                        }
                        cell.setCellValue(title.getName());
                    }
                }
                // Worked example with titles and getMaxRow() of 10: sheet0 gets beginRow 0 and
                // endRow 9, and sheet1 gets beginRow 9 and endRow 18. For 12 data rows, the second
                // endRow is capped to 12 by the next line.
                int endRow = (index + 1) * (fileType.getMaxRow() - (hasTitle ? 1 : 0));
                endRow = endRow <= datas.size() ? endRow : datas.size();

                // Placement of data rows within the sheet is left to the loader, which gets the
                // whole list plus beginRow and endRow.
                dataLoader.load(sheet, titles, datas, beginRow, endRow);
                if (autoWidth) {
                    // Without titles, the column count for auto-sizing comes from the keys of the
                    // first data row, so that element must be castable to Map<String, Object>.
                    // fastjson's JSONObject implements Map<String, Object>, so JSON rows satisfy
                    // this.
                    if (!hasTitle) {
                        // titles is reassigned here. From the second sheet on, hasTitle stays
                        // false, but dataLoader.load receives these key-derived titles instead of
                        // the original null.
                        titles = new ArrayList<POITitle>();
                        Map<String, Object> firstRow = (Map<String, Object>) datas.get(0);
                        for (String key : firstRow.keySet()) {
                            titles.add(new POITitle(key, key));
                        }
                    }
                    // Auto-sizing runs per sheet after its data is loaded, so the widths reflect
                    // that sheet's content.
                    POIStyleUtil.autoSizeColumn(sheet, titles.size());
                }
                index++;
            }
        } else {
            // With no data, a single sheet0 is created and the loader is never called, which lets
            // the header-only overloads pass a null dataLoader.
            Sheet sheet = workbook.createSheet("sheet0");
            // 标题行
            if (hasTitle) {
                Row row = sheet.createRow(0);
                for (int i = 0; i < titles.size(); i++) {
                    POITitle title = titles.get(i);
                    // 控制标题为空，导致出错
                    if (EmptyUtil.isEmpty(title)) {
                        continue;
                    }
                    Cell cell = row.createCell(i);
                    if (EmptyUtil.isNotEmpty(title.getCellStyle())) {
                        cell.setCellStyle(title.getCellStyle().theme(workbook));
                    } else {
                        cell.setCellStyle(cellStyleDefault);
                    }
                    cell.setCellValue(title.getName());
                }
                // In this branch auto-sizing happens only when titles exist; a sheet without
                // titles keeps its default widths.
                if (autoWidth) {
                    POIStyleUtil.autoSizeColumn(sheet, titles.size());
                }
            }
        }

        File excelFile = new File(url);
        if (excelFile.exists()) {
            // The switch has no default, so a save type not listed here goes on to overwrite the
            // existing file through FileOutputStream.
            switch (fileOnExists) {
                case RENAME_ON_EXISTS:// 重命名
                    // RENAME moves the existing file aside to fileName_uuid.suffix, and the new
                    // workbook is then written at the original url; a failed move writes nothing.
                    String urlRep = filePath + File.separator + fileName + "_" + Identities.uuid()
                            + "." + fileType.getSuf();
                    if (!excelFile.renameTo(new File(urlRep))) {
                        throw new IOException("cannot rename " + url + " to " + urlRep);
                    }
                    break;
                case DELETE_ON_EXISTS:// 删除
                    // DELETE removes the old file before FileOutputStream recreates it at the same
                    // url.
                    excelFile.delete();
                    break;
                case RETURNOLD_ON_EXISTS:
                    // RETURNOLD returns the existing path without writing anything; the workbook
                    // built above is discarded.
                    return excelFile.getPath();
            }
        }

        try (FileOutputStream os = new FileOutputStream(excelFile)) {
            workbook.write(os);
        }
        return url;
    }

    /**
     * 仅生成表头Excel
     * 
     * @param filePath
     * @param fileName
     * @param fileType
     * @param titles
     * @param fileOnExists
     * @return
     * @throws IOException
     */
    public static String generate(String filePath, String fileName, POIFileType fileType,
            List<POITitle> titles, POIFileSaveType fileOnExists) throws IOException {
        // Header-only: null datas and a null loader route to the single-sheet branch, with
        // autoWidth forced on.
        return POIDownload.generate(filePath, fileName, fileType, titles, null, null, true,
                fileOnExists);
    }

    /**
     * 仅生成表头Excel
     * 
     * @param filePath
     * @param fileType
     * @param titles
     * @param fileOnExists
     * @return
     * @throws IOException
     */
    public static String generate(String filePath, POIFileType fileType, List<POITitle> titles,
            POIFileSaveType fileOnExists) throws IOException {
        return POIDownload.generate(filePath, null, fileType, titles, fileOnExists);
    }

    /**
     * 根据json数据生成excel<br/>
     * 文件名自定义、标题自定义、是否自动宽度<br/>
     * 因内存中的JSONObject默认无序，若指定titles，则工具类会根据titles的顺序加载数据<br/>
     * 若未指定titles，则工具类会获取第一行json的所有key作为标题<br/>
     * 若指定部分批量内存数据的空值，无法按照原titles顺序生成excel，因json会默认过滤空值，可能导致数据错位<br/>
     * 
     * @param filePath
     *            生成文件路径
     * @param fileName
     *            生成文件名
     * @param fileType
     *            生成文件类型
     * @param titles
     *            标题
     * @param datas
     *            内存中数据
     * @param autoWidth
     *            是否自动宽度
     * @param fileOnExists
     *            同名文件存在处理
     * @return 生成文件路径
     * @throws IOException
     */
    public static String generateFromJson(String filePath, String fileName, POIFileType fileType,
            List<POITitle> titles, List<JSONObject> datas, boolean autoWidth,
            POIFileSaveType fileOnExists) throws IOException {
        // JSON rows go through POIDataLoaderJson and map rows through POIDataLoaderMap. The
        // shorter overloads pass null titles or a null fileName, which generate turns into no
        // header row or a uuid name.
        return POIDownload.generate(filePath, fileName, fileType, titles, datas,
                new POIDataLoaderJson(), autoWidth, fileOnExists);
    }

    /**
     * 根据json数据生成excel<br/>
     * 文件名自定义、标题自动、是否自动宽度
     * 
     * @param filePath
     * @param fileName
     * @param fileType
     * @param datas
     * @param autoWidth
     * @param fileOnExists
     * @return
     * @throws IOException
     */
    public static String generateFromJson(String filePath, String fileName, POIFileType fileType,
            List<JSONObject> datas, boolean autoWidth, POIFileSaveType fileOnExists)
            throws IOException {
        return POIDownload.generateFromJson(filePath, fileName, fileType, null, datas, autoWidth,
                fileOnExists);
    }

    /**
     * 根据json数据生成excel<br/>
     * 文件名自动、标题自定义、是否自动宽度
     * 
     * @param filePath
     * @param fileType
     * @param titles
     * @param datas
     * @param autoWidth
     * @param fileOnExists
     * @return
     * @throws IOException
     */
    public static String generateFromJson(String filePath, POIFileType fileType,
            List<POITitle> titles, List<JSONObject> datas, boolean autoWidth,
            POIFileSaveType fileOnExists) throws IOException {
        return POIDownload.generateFromJson(filePath, null, fileType, titles, datas, autoWidth,
                fileOnExists);
    }

    /**
     * 根据json数据生成excel<br/>
     * 文件名自动、标题自动、是否自动宽度
     * 
     * @param filePath
     * @param fileType
     * @param datas
     * @param autoWidth
     * @param fileOnExists
     * @return
     * @throws IOException
     */
    public static String generateFromJson(String filePath, POIFileType fileType,
            List<JSONObject> datas, boolean autoWidth, POIFileSaveType fileOnExists)
            throws IOException {
        return POIDownload.generateFromJson(filePath, null, fileType, null, datas, autoWidth,
                fileOnExists);
    }

    /**
     * 根据map生成excel<br/>
     * 文件名自定义、标题自定义、是否自动宽度
     * 
     * @param filePath
     *            生成文件路径
     * @param fileName
     *            生成文件名
     * @param fileType
     *            生成文件类型
     * @param titles
     *            标题
     * @param datas
     *            内存中数据
     * @param autoWidth
     *            是否自动宽度
     * @param fileOnExists
     *            同名文件存在处理
     * @return 生成文件路径
     * @throws IOException
     */
    public static String generateFromMap(String filePath, String fileName, POIFileType fileType,
            List<POITitle> titles, List<Map<String, Object>> datas, boolean autoWidth,
            POIFileSaveType fileOnExists) throws IOException {
        return POIDownload.generate(filePath, fileName, fileType, titles, datas,
                new POIDataLoaderMap(), autoWidth, fileOnExists);
    }

    /**
     * 根据map生成excel<br/>
     * 文件名自定义、标题自动、是否自动宽度
     * 
     * @param filePath
     *            生成文件路径
     * @param fileName
     *            生成文件名
     * @param fileType
     *            生成文件类型
     * @param datas
     *            内存中数据
     * @param autoWidth
     *            是否自动宽度
     * @param fileOnExists
     *            同名文件存在处理
     * @return 生成文件路径
     * @throws IOException
     */
    public static String generateFromMap(String filePath, String fileName, POIFileType fileType,
            List<Map<String, Object>> datas, boolean autoWidth, POIFileSaveType fileOnExists)
            throws IOException {
        return POIDownload.generateFromMap(filePath, fileName, fileType, null, datas, autoWidth,
                fileOnExists);
    }

    /**
     * 根据map生成excel<br/>
     * 文件名自动、标题自定义、是否自动宽度
     * 
     * @param filePath
     *            生成文件路径
     * @param fileType
     *            生成文件类型
     * @param titles
     *            标题
     * @param datas
     *            内存中数据
     * @param autoWidth
     *            是否自动宽度
     * @param fileOnExists
     *            同名文件存在处理
     * @return 生成文件路径
     * @throws IOException
     */
    public static String generateFromMap(String filePath, POIFileType fileType,
            List<POITitle> titles, List<Map<String, Object>> datas, boolean autoWidth,
            POIFileSaveType fileOnExists) throws IOException {
        return POIDownload.generateFromMap(filePath, null, fileType, titles, datas, autoWidth,
                fileOnExists);
    }

    /**
     * 根据map生成excel<br/>
     * 文件名自动、标题自动、是否自动宽度
     * 
     * @param filePath
     * @param fileType
     * @param datas
     * @param autoWidth
     * @param fileOnExists
     * @return
     * @throws IOException
     */
    public static String generateFromMap(String filePath, POIFileType fileType,
            List<Map<String, Object>> datas, boolean autoWidth, POIFileSaveType fileOnExists)
            throws IOException {
        return POIDownload.generateFromMap(filePath, null, fileType, null, datas, autoWidth,
                fileOnExists);
    }

    /**
     * 仅生成表头Excel
     * 
     * @param filePath
     * @param fileName
     * @param fileType
     * @param titles
     * @return
     * @throws IOException
     */
    public static String generate(String filePath, String fileName, POIFileType fileType,
            List<POITitle> titles) throws IOException {
        // Overloads without a save type default to RENAME_ON_EXISTS, so an existing file is kept
        // under a new name rather than replaced.
        return POIDownload.generate(filePath, fileName, fileType, titles,
                POIFileSaveType.RENAME_ON_EXISTS);
    }

    /**
     * 仅生成表头Excel
     * 
     * @param filePath
     * @param fileType
     * @param titles
     * @return
     * @throws IOException
     */
    public static String generate(String filePath, POIFileType fileType, List<POITitle> titles)
            throws IOException {
        return POIDownload.generate(filePath, fileType, titles, POIFileSaveType.RENAME_ON_EXISTS);
    }

    /**
     * 根据json数据生成excel<br/>
     * 文件名自定义、标题自定义、是否自动宽度<br/>
     * 因内存中的JSONObject默认无序，若指定titles，则工具类会根据titles的顺序加载数据<br/>
     * 若未指定titles，则工具类会获取第一行json的所有key作为标题<br/>
     * 若指定部分批量内存数据的空值，无法按照原titles顺序生成excel，因json会默认过滤空值，可能导致数据错位<br/>
     * 
     * @param filePath
     *            生成文件路径
     * @param fileName
     *            生成文件名
     * @param fileType
     *            生成文件类型
     * @param titles
     *            标题
     * @param datas
     *            内存中数据
     * @param autoWidth
     *            是否自动宽度
     * @return 生成文件路径
     * @throws IOException
     */
    public static String generateFromJson(String filePath, String fileName, POIFileType fileType,
            List<POITitle> titles, List<JSONObject> datas, boolean autoWidth) throws IOException {
        return POIDownload.generate(filePath, fileName, fileType, titles, datas,
                new POIDataLoaderJson(), autoWidth, POIFileSaveType.RENAME_ON_EXISTS);
    }

    /**
     * 根据json数据生成excel<br/>
     * 文件名自定义、标题自动、是否自动宽度
     * 
     * @param filePath
     * @param fileName
     * @param fileType
     * @param datas
     * @param autoWidth
     * @return
     * @throws IOException
     */
    public static String generateFromJson(String filePath, String fileName, POIFileType fileType,
            List<JSONObject> datas, boolean autoWidth) throws IOException {
        return POIDownload.generateFromJson(filePath, fileName, fileType, null, datas, autoWidth,
                POIFileSaveType.RENAME_ON_EXISTS);
    }

    /**
     * 根据json数据生成excel<br/>
     * 文件名自动、标题自定义、是否自动宽度
     * 
     * @param filePath
     * @param fileType
     * @param titles
     * @param datas
     * @param autoWidth
     * @return
     * @throws IOException
     */
    public static String generateFromJson(String filePath, POIFileType fileType,
            List<POITitle> titles, List<JSONObject> datas, boolean autoWidth) throws IOException {
        return POIDownload.generateFromJson(filePath, null, fileType, titles, datas, autoWidth,
                POIFileSaveType.RENAME_ON_EXISTS);
    }

    /**
     * 根据json数据生成excel<br/>
     * 文件名自动、标题自动、是否自动宽度
     * 
     * @param filePath
     * @param fileType
     * @param datas
     * @param autoWidth
     * @return
     * @throws IOException
     */
    public static String generateFromJson(String filePath, POIFileType fileType,
            List<JSONObject> datas, boolean autoWidth) throws IOException {
        return POIDownload.generateFromJson(filePath, null, fileType, null, datas, autoWidth,
                POIFileSaveType.RENAME_ON_EXISTS);
    }

    /**
     * 根据map生成excel<br/>
     * 文件名自定义、标题自定义、是否自动宽度
     * 
     * @param filePath
     *            生成文件路径
     * @param fileName
     *            生成文件名
     * @param fileType
     *            生成文件类型
     * @param titles
     *            标题
     * @param datas
     *            内存中数据
     * @param autoWidth
     *            是否自动宽度
     * @return 生成文件路径
     * @throws IOException
     */
    public static String generateFromMap(String filePath, String fileName, POIFileType fileType,
            List<POITitle> titles, List<Map<String, Object>> datas, boolean autoWidth)
            throws IOException {
        return POIDownload.generate(filePath, fileName, fileType, titles, datas,
                new POIDataLoaderMap(), autoWidth, POIFileSaveType.RENAME_ON_EXISTS);
    }

    /**
     * 根据map生成excel<br/>
     * 文件名自定义、标题自动、是否自动宽度
     * 
     * @param filePath
     * @param fileName
     * @param fileType
     * @param datas
     * @param autoWidth
     * @return
     * @throws IOException
     */
    public static String generateFromMap(String filePath, String fileName, POIFileType fileType,
            List<Map<String, Object>> datas, boolean autoWidth) throws IOException {
        return POIDownload.generateFromMap(filePath, fileName, fileType, null, datas, autoWidth,
                POIFileSaveType.RENAME_ON_EXISTS);
    }

    /**
     * 根据map生成excel<br/>
     * 文件名自动、标题自定义、是否自动宽度
     * 
     * @param filePath
     * @param fileType
     * @param titles
     * @param datas
     * @param autoWidth
     * @return
     * @throws IOException
     */
    public static String generateFromMap(String filePath, POIFileType fileType,
            List<POITitle> titles, List<Map<String, Object>> datas, boolean autoWidth)
            throws IOException {
        return POIDownload.generateFromMap(filePath, null, fileType, titles, datas, autoWidth,
                POIFileSaveType.RENAME_ON_EXISTS);
    }

    /**
     * 根据map生成excel<br/>
     * 文件名自动、标题自动、是否自动宽度
     * 
     * @param filePath
     * @param fileType
     * @param datas
     * @param autoWidth
     * @return
     * @throws IOException
     */
    public static String generateFromMap(String filePath, POIFileType fileType,
            List<Map<String, Object>> datas, boolean autoWidth) throws IOException {
        return POIDownload.generateFromMap(filePath, null, fileType, null, datas, autoWidth,
                POIFileSaveType.RENAME_ON_EXISTS);
    }

}
