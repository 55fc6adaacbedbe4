/*
 * Turns a Param's text value into typed values, returning the caller's default when the param is
 * null or EmptyUtil finds its value empty. Each conversion except getString trims the text first;
 * getString returns it untrimmed.
 */
package cn.syberia.btg.set.core;

import cn.syberia.btg.set.exception.BtgSetRuntimerException;
import cn.syberia.btg.sutil.EmptyUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 参数值转换：参数不存在或值为空时返回默认值
 */
public class ParamConvert {

    private static boolean isEmpty(Param param) {
        return param == null || EmptyUtil.isEmpty(param.getValue());
    }

    public static String getString(Param param, String defaultValue) {
        return isEmpty(param) ? defaultValue : param.getValue();
    }

    public static Boolean getBoolean(Param param, Boolean defaultValue) {
        // Boolean.valueOf gives true only for "true" in any case; any other text gives false
        // rather than an error.
        return isEmpty(param) ? defaultValue : Boolean.valueOf(param.getValue().trim());
    }

    public static Number getNumber(Param param, Number defaultValue) {
        // The result is a BigDecimal; the null default in this call is never returned, because
        // emptiness was already ruled out.
        return isEmpty(param) ? defaultValue : getBigDecimal(param, null);
    }

    public static Integer getInteger(Param param, Integer defaultValue) {
        // Text such as "3.5", or a value out of int range, throws NumberFormatException, which is
        // not wrapped as the date errors are.
        return isEmpty(param) ? defaultValue : Integer.valueOf(param.getValue().trim());
    }

    public static Long getLong(Param param, Long defaultValue) {
        return isEmpty(param) ? defaultValue : Long.valueOf(param.getValue().trim());
    }

    public static Float getFloat(Param param, Float defaultValue) {
        return isEmpty(param) ? defaultValue : Float.valueOf(param.getValue().trim());
    }

    public static Double getDouble(Param param, Double defaultValue) {
        return isEmpty(param) ? defaultValue : Double.valueOf(param.getValue().trim());
    }

    public static BigDecimal getBigDecimal(Param param, BigDecimal defaultValue) {
        return isEmpty(param) ? defaultValue : new BigDecimal(param.getValue().trim());
    }

    /**
     * 按datePattern解析，datePattern为空时按参数自身的格式
     */
    public static Date getDate(Param param, String datePattern, Date defaultValue) {
        if (isEmpty(param)) {
            return defaultValue;
        }
        // Example: with a null or empty pattern, the value "2020-03-05 08:30:00" is parsed with
        // the param's default pattern yyyy-MM-dd HH:mm:ss.
        String pattern = EmptyUtil.isEmpty(datePattern) ? param.getDatePattern() : datePattern;
        try {
            // Creates a new SimpleDateFormat for each call, since instances of that class aren't
            // thread-safe.
            return new SimpleDateFormat(pattern).parse(param.getValue().trim());
        } catch (ParseException e) {
            // The message names the parameter's full path and the pattern tried, for example
            // "app.start is not a date of yyyy-MM-dd".
            throw new BtgSetRuntimerException(param.getPath() + " is not a date of " + pattern, e);
        }
    }
}
