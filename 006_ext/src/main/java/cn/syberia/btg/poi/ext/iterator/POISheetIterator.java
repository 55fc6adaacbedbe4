package cn.syberia.btg.poi.ext.iterator;

import org.apache.poi.ss.usermodel.Sheet;

/**
 * 工作表迭代器（迭代全表时生效）
 */
public interface POISheetIterator {

    /**
     * 工作表迭代方法
     */
    void iterator(Sheet sheet);
    
}
