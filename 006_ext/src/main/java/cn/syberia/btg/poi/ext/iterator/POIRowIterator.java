package cn.syberia.btg.poi.ext.iterator;

import org.apache.poi.ss.usermodel.Row;

/**
 * 行迭代器（迭代工作表-行时生效）
 */
public interface POIRowIterator {
    
    /**
     * 行迭代方法
     */
    void iterator(Row row);

}
