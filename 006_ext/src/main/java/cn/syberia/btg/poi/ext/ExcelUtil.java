/*
 * Reads the column letters as base-26 digits with A as 1, then subtracts one; for example, AB
 * gives 1*26+2-1=27.
 */
package cn.syberia.btg.poi.ext;

/**
 * excel工具类
 */
public class ExcelUtil {

    /**
     * 列字母转为从0开始的列索引：A为0，Z为25，AA为26
     */
    public static int columnToIndex(String column) {
        int index = 0;
        for (char c : column.toUpperCase().toCharArray()) {
            index = index * 26 + (c - 'A' + 1);
        }
        return index - 1;
    }
}
