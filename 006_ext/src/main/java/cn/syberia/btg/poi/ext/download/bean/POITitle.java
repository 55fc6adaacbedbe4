/*
 * Holds one export column: the field key, the header caption and optional header and data cell
 * themes. The constructor sets only the key and caption, so both themes stay null until their
 * setters run. Every setter returns this same object, so calls can be chained.
 */
package cn.syberia.btg.poi.ext.download.bean;

import cn.syberia.btg.poi.ext.download.celltheme.POICellTheme;

/**
 * 导出时表头对象
 */
public class POITitle {

    /** 字段名称 */
    private String code;
    /** 字段标题 */
    private String name;
    /** 单元格样式 */
    private POICellTheme cellStyle;
    
    /** 单元格内容样式 */
    private POICellTheme cellStyleData;
    
    /**
     * @param code 字段名称
     * @param name 字段标题 
     */
    public POITitle(String code, String name) {
        super();
        this.code = code;
        this.name = name;
    }

    /**
     * 获取字段名称
     */
    public String getCode() {
        return code;
    }

    /**
     * 获取字段标题
     */
    public String getName() {
        return name;
    }
    
    /**
     * 获取表头单元格样式
     */
    public POICellTheme getCellStyle() {
        // Null unless setCellStyle was called, since the constructor never assigns it.
        return cellStyle;
    }

    /**
     * 获取单元格内容样式
     */
    public POICellTheme getCellStyleData() {
        return cellStyleData;
    }

    /**
     * 设置字段名称
     */
    public POITitle setCode(String code) {
        this.code = code;
        // Returning this allows chaining, for example new POITitle(code,
        // name).setCellStyle(theme).setCellStyleData(theme).
        return this;
    }
    /**
     * 设置字段标题
     */
    public POITitle setName(String name) {
        this.name = name;
        return this;
    }
    /**
     * 设置表头单元格样式
     */
    public POITitle setCellStyle(POICellTheme cellStyle) {
        this.cellStyle = cellStyle;
        return this;
    }
    /**
     * 设置单元格内容样式
     */
    public POITitle setCellStyleData(POICellTheme cellStyleData) {
        this.cellStyleData = cellStyleData;
        return this;
    }    
}
