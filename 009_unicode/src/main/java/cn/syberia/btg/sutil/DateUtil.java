/*
 * Formats a date as yyyy-MM-dd HH:mm:ss with a new SimpleDateFormat on every call, so no formatter
 * instance is shared between threads.
 */
package cn.syberia.btg.sutil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

    public static final String PATTERN_DATETIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * 格式化为 yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateTime(Date date) {
        return new SimpleDateFormat(PATTERN_DATETIME).format(date);
    }
}
