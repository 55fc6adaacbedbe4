/*
 * Builds and runs the SQL that DbSourceManager uses to store configurations in a config table, a
 * module table and a param table, whose names come from DbSourceManagerConfig. Table names are
 * joined into the SQL text, while ids and other values are passed to DbUtil as ? parameters.
 * Subclasses supply only the CREATE TABLE statements; the existence check uses JDBC metadata, and
 * the list, map, clear and insert methods are shared. Every method works on a connection that the
 * caller opened and later commits, so several calls form one transaction.
 */
package cn.syberia.btg.set.sourcemanager.db.dialect;

import cn.syberia.btg.set.ParamSource;
import cn.syberia.btg.set.core.Config;
import cn.syberia.btg.set.core.Module;
import cn.syberia.btg.set.core.Param;
import cn.syberia.btg.set.sourcemanager.db.DbSourceManagerConfig;
import cn.syberia.btg.set.util.DbUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Dialect {

    protected final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * 表是否存在
     * 
     * @param conn
     *            数据库连接
     * @param tableName
     *            表名
     * @return 表是否存在 true存在/false不存在
     */
    public boolean tableIsExists(Connection conn, String tableName) {
        // Starts false, so an SQLException, which is only logged, reports the table as absent and
        // init() then tries to create it.
        boolean isExists = false;
        try {
            DatabaseMetaData meta = conn.getMetaData();
            // The name is a JDBC search pattern, so "_" matches any single character; the search
            // stays in the connection's own catalog.
            ResultSet rsTables = meta.getTables(conn.getCatalog(), null, tableName, new String[] { "TABLE" });
            // Any matching row means the table exists.
            isExists = rsTables.next();
            rsTables.close();
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        }

        return isExists;
    }

    public void dropTable(Connection conn, String tableName) {
        // Drops the table without checking that it exists; DbUtil runs the statement on the
        // caller's connection.
        String sql = "drop table " + tableName;
        DbUtil.executeUpdate(conn, sql);
        log.debug("drop table:" + tableName);
    }

    /**
     * 创建配置表
     * 
     * @param conn
     *            数据库连接
     * @param tableName
     *            配置表名
     */
    public abstract void createTableConfig(Connection conn, String tableName);

    /**
     * 创建模块表
     * 
     * @param conn
     *            数据库连接
     * @param tableName
     *            模块表名
     */
    public abstract void createTableModule(Connection conn, String tableName);

    /**
     * 创建参数表
     * 
     * @param conn
     *            数据库连接
     * @param tableName
     *            参数表名
     */
    public abstract void createTableParam(Connection conn, String tableName);

    public List<Map<String, Object>> listConfig(Connection conn,
        DbSourceManagerConfig dbSourceManagerConfig){
        // Selects every config row; loadAll() reads only config_id from each one.
        String configTableName = dbSourceManagerConfig.getTablePrefix() + "_"
                + dbSourceManagerConfig.getConfigTableName();
        String sql = "select a.* from "
                + configTableName + " a";
       
        return DbUtil.executeQuery(conn, sql);
    }

    public List<Map<String, Object>> listConfigParam(Connection conn, String configId,
        DbSourceManagerConfig dbSourceManagerConfig) {
        String paramTableName = dbSourceManagerConfig.getTablePrefix() + "_"
                + dbSourceManagerConfig.getParamTableName();
        // Config-level params also carry the config id in module_id, so this query filters only on
        // source and config.
        String sql = "select a.* from " + paramTableName
                + " a where a.param_source = ? and a.config_id = ?";
        List<Object> params = new ArrayList<Object>();
        // param_source separates config-level from module-level params in one table.
        params.add(ParamSource.CONFIG.getCode());
        params.add(configId);
        
        return DbUtil.executeQuery(conn, sql, params.toArray());
    }

    public List<Map<String, Object>> listConfigModule(Connection conn, String configId,
        DbSourceManagerConfig dbSourceManagerConfig) {
        String moduleTableName = dbSourceManagerConfig.getTablePrefix() + "_"
                + dbSourceManagerConfig.getModuleTabletable();
        // Lists all modules of one config; load() then calls listModuleParam once for each
        // returned row.
        String sql = "select a.* from " + moduleTableName
                + " a where a.config_id = ?";
        List<Object> params = new ArrayList<Object>();
        params.add(configId);
        
        return DbUtil.executeQuery(conn, sql, params.toArray());
    }

    public List<Map<String, Object>> listModuleParam(Connection conn, String configId, String moduleId,
        DbSourceManagerConfig dbSourceManagerConfig) {
        String paramTableName = dbSourceManagerConfig.getTablePrefix() + "_"
                + dbSourceManagerConfig.getParamTableName();
        // The MODULE source code separates module params from config params of the same config,
        // and module_id separates them from other modules' params.
        String sql = "select a.* from " + paramTableName
                + " a where a.param_source = ? and a.config_id = ? and a.module_id = ?";
        List<Object> params = new ArrayList<Object>();
        params.add(ParamSource.MODULE.getCode());
        params.add(configId);
        params.add(moduleId);
        
        return DbUtil.executeQuery(conn, sql, params.toArray());
    }

    public Map<String, Object> mapConfig(Connection conn, String configId,
        DbSourceManagerConfig dbSourceManagerConfig) {
        String configTableName = dbSourceManagerConfig.getTablePrefix() + "_"
                + dbSourceManagerConfig.getConfigTableName();
        String sql = "select a.* from "
                + configTableName + " a where a.config_id = ?";
        List<Object> params = new ArrayList<Object>();
        params.add(configId);

        // If several rows share the id, only the first is used.
        List<Map<String, Object>> configList = DbUtil.executeQuery(conn, sql, params.toArray());
        if (configList.size() > 0) {
            return configList.get(0);
        }

        // With no row the caller gets an empty map instead of null, so the lookups in load() yield
        // null values rather than throwing.
        log.warn("未加载到任何配置,configId:" + configId);
        return new HashMap<String, Object>();
    }

    public void clearConfig(Connection conn, String configId,
        DbSourceManagerConfig dbSourceManagerConfig) {

        // config
        String configTableName = dbSourceManagerConfig.getTablePrefix() + "_"
                + dbSourceManagerConfig.getConfigTableName();
        // Deletes run on the config, module and param tables in turn, each keyed only by
        // config_id; the param delete removes both config-level and module-level rows, since
        // insertParam writes the config id into config_id for both.
        String sql = "delete from "
                + configTableName + " where config_id = ?";
        List<Object> params = new ArrayList<Object>();
        params.add(configId);
        DbUtil.executeUpdate(conn, sql, params.toArray());

        // module
        String moduleTableName = dbSourceManagerConfig.getTablePrefix() + "_"
                + dbSourceManagerConfig.getModuleTabletable();
        sql = "delete from "
                + moduleTableName + " where config_id = ?";
        params = new ArrayList<Object>();
        params.add(configId);
        DbUtil.executeUpdate(conn, sql, params.toArray());

        // param
        String paramTableName = dbSourceManagerConfig.getTablePrefix() + "_"
                + dbSourceManagerConfig.getParamTableName();
        sql = "delete from " + paramTableName + " where config_id = ?";
        params = new ArrayList<Object>();
        params.add(configId);
        DbUtil.executeUpdate(conn, sql, params.toArray());
    }

    /**
     * Returns DbUtil's update count; save() treats 0 as a failed insert.
     */
    public int insertConfig(Connection conn, Config config,
        DbSourceManagerConfig dbSourceManagerConfig) {
        String configTableName = dbSourceManagerConfig.getTablePrefix() + "_"
                + dbSourceManagerConfig.getConfigTableName();
        String sql = "insert into "
                + configTableName
                + "(config_id,config_name,config_desc) values(?,?,?)";
        List<Object> params = new ArrayList<Object>();
        params.add(config.getId());
        params.add(config.getName());
        params.add(config.getDesc());
        
        return DbUtil.executeUpdate(conn, sql, params.toArray());
    }

    public int insertModule(Connection conn, Module module,
        DbSourceManagerConfig dbSourceManagerConfig) {
        String moduleTableName = dbSourceManagerConfig.getTablePrefix() + "_"
                + dbSourceManagerConfig.getModuleTabletable();
        String sql = "insert into "
                + moduleTableName
                + "(config_id,module_id,module_name,module_desc) values(?,?,?,?)";
        List<Object> params = new ArrayList<Object>();
        // config_id comes from the module's owning config, which is what clearConfig and
        // listConfigModule look it up by.
        params.add(module.getConfig().getId());
        params.add(module.getId());
        params.add(module.getName());
        params.add(module.getDesc());
        
        return DbUtil.executeUpdate(conn, sql, params.toArray());
    }

    public int insertParam(Connection conn, ParamSource paramSource, Param param,
        DbSourceManagerConfig dbSourceManagerConfig) {
        String paramTableName = dbSourceManagerConfig.getTablePrefix() + "_"
                + dbSourceManagerConfig.getParamTableName();
        String sql = "insert into "
                + paramTableName
                + "(config_id,module_id,param_id,param_source,param_type,param_date_pattern,param_name,param_value,param_desc,param_remark) values(?,?,?,?,?,?,?,?,?,?)";
        List<Object> params = new ArrayList<Object>();
        // Example: in config app, a config-level param is stored as config_id app and module_id
        // app, and a param of module db as config_id app and module_id db.
        params.add(param.getConfig().getId());
        if (paramSource.equals(ParamSource.CONFIG)) {
            params.add(param.getConfig().getId());
        } else if (paramSource.equals(ParamSource.MODULE)) {
            params.add(param.getModule().getId());
        }
        params.add(param.getId());
        // param_source is taken from the param itself, not from paramSource, which only decides
        // what goes in module_id.
        params.add(param.getSource().getCode());
        // The type is stored as its getName() text, which load() later passes to
        // ParamType.valueOf.
        params.add(param.getType().getName());
        params.add(param.getDatePattern());
        params.add(param.getName());
        params.add(param.getValue());
        params.add(param.getDesc());
        params.add(param.getRemark());
        
        // The ten values are bound in the order of the column list above.
        return DbUtil.executeUpdate(conn, sql, params.toArray());
    }
}
