/*
 * Read access to configuration parameters by key, returning each value as a String, a Boolean, a
 * numeric type or a Date. Each type has a one-argument form and a form that takes a fallback
 * value, and dates also accept a pattern string. ConfigManager implements it by looking the key up
 * in its current config and converting the value through ParamConvert.
 */
package cn.syberia.btg.set;

import java.math.BigDecimal;
import java.util.Date;

public interface ParamGetter {

    public String getString(String key);

    public String getString(String key, String defaultValue);

    public Boolean getBoolean(String key);

    public Boolean getBoolean(String key, Boolean defaultValue);

    public Number getNumber(String key);

    public Number getNumber(String key, Number defaultValue);

    public Integer getInteger(String key);

    public Integer getInteger(String key, Integer defaultValue);

    public Long getLong(String key);

    public Long getLong(String key, Long defaultValue);

    public Float getFloat(String key);

    public Float getFloat(String key, Float defaultValue);

    public Double getDouble(String key);

    public Double getDouble(String key, Double defaultValue);

    public BigDecimal getBigDecimal(String key);

    public BigDecimal getBigDecimal(String key, BigDecimal defaultValue);

    public Date getDate(String key);

    public Date getDate(String key, Date defaultValue);

    public Date getDate(String key, String datePattern);

    public Date getDate(String key, String datePattern, Date defaultValue);
}
