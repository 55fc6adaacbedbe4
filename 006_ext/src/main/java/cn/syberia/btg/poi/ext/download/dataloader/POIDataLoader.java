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
     * @param beginRow 写入本工作表的第一条数据在数据集合中的索引
     * @param endRow 写入本工作表的数据在数据集合中的结束索引（不含）
     */
    void load(Sheet sheet, List<POITitle> dataTitle, List dataList, int beginRow, int endRow);
    
}
