package cn.syberia.btg.poi.ext.download.dataloader;

/**
 * Json数据加载：JSONObject即Map，按 {@link POIDataLoaderMap} 的方式加载
 */
public class POIDataLoaderJson extends POIDataLoaderMap {
}
