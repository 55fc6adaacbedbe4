/*
 * Lists the three database types, declared in a fixed order.
 */
package cn.syberia.btg.config;

/**
 * 数据库类型
 */
public enum Dialect {
    MYSQL, ORACLE, SQLSERVER;
}
