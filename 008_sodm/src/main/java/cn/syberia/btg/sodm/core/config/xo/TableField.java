/*
 * Holds one table column's name, type label and primary-key and not-null flags; the two-argument
 * constructor marks the column as neither primary key nor not-null.
 */
package cn.syberia.btg.sodm.core.config.xo;

/**
 * 表字段：字段名、类型标签，以及是否主键、是否非空
 */
public class TableField {
    private String name;
    private String typeLabel;
    private boolean primaryKey;
    private boolean notNull;

    public TableField(String name, String typeLabel, boolean primaryKey, boolean notNull) {
        this.name = name;
        this.typeLabel = typeLabel;
        this.primaryKey = primaryKey;
        this.notNull = notNull;
    }

    public TableField(String name, String typeLabel) {
        this(name, typeLabel, false, false);
    }
}
