/*
 * Static entry points for insert, delete, update and select, each taking one SQL string, returning
 * a String and declared to throw SODMException.
 */
package cn.syberia.btg.sodm;

import cn.syberia.btg.sodm.exception.SODMException;

public class SODMKit {
    public static String insert(String sqlStr) throws SODMException {
        return null;
    }

    public static String delete(String sqlStr) throws SODMException {
        return null;
    }

    public static String update(String sqlStr) throws SODMException {
        return null;
    }

    public static String select(String sqlStr) throws SODMException {
        return null;
    }
}
