/*
 * Holds SQL text plus its parameters in two views: a map by field name and a list by position.
 * Typed getters convert a stored value through its string form.
 */
package cn.syberia.btg.sodm.core.sqlparser.xo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLXO {
    private String sql;
    private Map<String, Object> paramMap = new HashMap<>();
    private List<Object> paramList = new ArrayList<>();

    /**
     * Writes to both views. Repeating a field overwrites it in the map but appends again to the
     * list, so the two can differ in size.
     */
    public void setParam(String field, Object value) {
        this.paramMap.put(field, value);
        this.paramList.add(value);
    }

    /**
     * Appends to the list only. For example, setParam("id", 5) then addParam([7, 8]) gives list
     * [5, 7, 8], map {id=5}, and getParam(2) returns 8.
     */
    public void addParam(List<Object> whereValues) {
        for(Object value : whereValues) {
            this.paramList.add(value);
        }
    }

    public Object getParam(String field) {
        return this.paramMap.get(field);
    }

    public Object getParam(int index) {
        return this.paramList.get(index);
    }

    /**
     * A missing value becomes "null", so parseInt throws NumberFormatException.
     */
    public int getParam2Int(String field) {
        return Integer.parseInt(String.valueOf(getParam(field)));
    }

    public int getParam2Int(int index) {
        return Integer.parseInt(String.valueOf(getParam(index)));
    }

    public double getParam2Double(String field) {
        return Double.parseDouble(String.valueOf(getParam(field)));
    }

    public double getParam2Double(int index) {
        return Double.parseDouble(String.valueOf(getParam(index)));
    }

    /**
     * Yields false for a missing value or any text other than "true", ignoring case.
     */
    public boolean getParam2Boolean(String field) {
        return Boolean.parseBoolean(String.valueOf(getParam(field)));
    }

    public boolean getParam2Boolean(int index) {
        return Boolean.parseBoolean(String.valueOf(getParam(index)));
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    /**
     * Returns the live collection; the setters below replace it outright.
     */
    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, Object> paramMap) {
        this.paramMap = paramMap;
    }

    public List<Object> getParamList() {
        return paramList;
    }

    public void setParamList(List<Object> paramList) {
        this.paramList = paramList;
    }
}
