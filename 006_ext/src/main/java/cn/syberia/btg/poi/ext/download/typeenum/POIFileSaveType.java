package cn.syberia.btg.poi.ext.download.typeenum;

/**
 * 文件存储模式枚举
 */
public enum POIFileSaveType {

    /**
     * 存在重名名文件时，在文件名后加1，2，3...
     */
    RENAME_ON_EXISTS,
    /**
     * 存在重名名文件时，删除重名文件
     */
    DELETE_ON_EXISTS,
    /**
     * 存在重名名文件时，返回已存在的文件
     */
    RETURNOLD_ON_EXISTS,
    
}
