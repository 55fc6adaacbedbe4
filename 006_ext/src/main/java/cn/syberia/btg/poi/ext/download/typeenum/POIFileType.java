/*
 * Pairs each workbook format with its file suffix and the largest number of rows one sheet of that
 * format can hold.
 */
package cn.syberia.btg.poi.ext.download.typeenum;

/**
 * 文件类型枚举
 */
public enum POIFileType {

    /**
     * excel97-03，每个工作表最多65536行
     */
    XLS("xls", 65536),
    /**
     * excel07+，每个工作表最多1048576行
     */
    XLSX("xlsx", 1048576);

    /** 文件后缀 */
    private final String suf;
    /** 工作表最大行数 */
    private final int maxRow;

    POIFileType(String suf, int maxRow) {
        this.suf = suf;
        this.maxRow = maxRow;
    }

    public String getSuf() {
        return suf;
    }

    public int getMaxRow() {
        return maxRow;
    }
}
