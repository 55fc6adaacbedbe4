package cn.syberia.btg.poi.ext.iterator;

import org.apache.poi.ss.usermodel.Cell;

/**
 * 单元格迭代器（迭代工作表-行-单元格时生效）
 */
public interface POICellIterator {

    /**
     * 单元格迭代方法
     */
    void iterator(Cell cell);
    
}
