/*
 * Keeps column definitions for each table, keyed by table name. The map is filled once when the
 * class loads, and getFields reads from it.
 */
package cn.syberia.btg.sodm.core.config.cache;

import cn.syberia.btg.sodm.core.config.xo.TableField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TableCache {
    private static Map<String, List<TableField>> tableCache;

    static {
        // Only one table, t_aaa, is registered here, with fields a, b and c in that order.
        tableCache = new ConcurrentHashMap<>();
        List<TableField> list = new ArrayList<>();
        list.add(new TableField("a", "数字", true, true));
        list.add(new TableField("b", "字符"));
        list.add(new TableField("c", "日期"));
        tableCache.put("t_aaa", list);
    }

    /**
     * Returns the cached list itself rather than a copy, so a caller's edits change the cache.
     * Returns null for an unknown name, and throws for a null name because ConcurrentHashMap
     * rejects null keys.
     */
    public static List<TableField> getFields(String tableName) {
        return tableCache.get(tableName);
    }
}
