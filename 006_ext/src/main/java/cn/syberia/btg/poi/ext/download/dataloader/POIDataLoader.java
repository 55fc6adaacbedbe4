package cn.syberia.btg.poi.ext.download.dataloader;

import cn.syberia.btg.poi.ext.download.bean.POITitle;

import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;

/**
 * 数据加载接口
 */
public interface POIDataLoader {

    /**
     * 加载数据
     * @param sheet 工作表
     * @param dataTitle 表头列表
     * @param dataList 数据集合，由表头信息填充
     * @param startRow 表头在excel中的行坐标
     * @param startCell 表头在excel中的列坐标
     */
    void load(Sheet sheet, List<POITitle> dataTitle, List dataList, int startRow, int startCell);
    
}
