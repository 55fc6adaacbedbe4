/*
 * Creates the MySQL tables for configs, modules and parameters. Each method passes its column list
 * to createTable, which wraps it in a create table statement with utf8mb4 as the default charset
 * and runs it through DbUtil.
 */
package cn.syberia.btg.set.sourcemanager.db.dialect;

import cn.syberia.btg.set.util.DbUtil;

import java.sql.Connection;

/**
 * MySQL / MariaDB 建表语句
 */
public class MySQLDialect extends Dialect {

    @Override
    public void createTableConfig(Connection conn, String tableName) {
        createTable(conn, tableName, "config_id varchar(100) not null,"
                + "config_name varchar(200),"
                + "config_desc varchar(500),"
                + "primary key (config_id)");
    }

    @Override
    public void createTableModule(Connection conn, String tableName) {
        // A module row is identified by its config id and module id together.
        createTable(conn, tableName, "config_id varchar(100) not null,"
                + "module_id varchar(100) not null,"
                + "module_name varchar(200),"
                + "module_desc varchar(500),"
                + "primary key (config_id, module_id)");
    }

    @Override
    public void createTableParam(Connection conn, String tableName) {
        // The key includes module_id and param_source, so the same param id can be stored once per
        // module and once per source. param_value is text so long values fit.
        createTable(conn, tableName, "config_id varchar(100) not null,"
                + "module_id varchar(100) not null,"
                + "param_id varchar(100) not null,"
                + "param_source varchar(20) not null,"
                + "param_type varchar(20) not null,"
                + "param_date_pattern varchar(50),"
                + "param_name varchar(200),"
                + "param_value text,"
                + "param_desc varchar(500),"
                + "param_remark varchar(500),"
                + "primary key (config_id, module_id, param_id, param_source)");
    }

    private void createTable(Connection conn, String tableName, String columns) {
        // Any SQL error surfaces as BtgSetRuntimerException from DbUtil, so the debug line below
        // is reached only after the table was created.
        DbUtil.executeUpdate(conn, "create table " + tableName + " (" + columns + ") default charset=utf8mb4");
        // log is inherited from Dialect.
        log.debug("create table:" + tableName);
    }
}
