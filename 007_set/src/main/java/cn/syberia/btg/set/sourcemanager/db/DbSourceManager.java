/*
 * Stores configurations in three relational tables, for configs, modules and params, reached
 * through a DataSource, with a Dialect supplying the SQL and a DbSourceManagerConfig supplying the
 * table names. init() creates any missing table, then fills the inherited cache through loadAll(),
 * which lists config ids and rebuilds each one through load(). load() assembles a Config from its
 * row, its config-level params, its modules and each module's params. save() deletes every row for
 * the config id and reinserts the whole tree in one transaction. Each method opens its own
 * connection from the data source and closes it in a finally block.
 */
package cn.syberia.btg.set.sourcemanager.db;

import cn.syberia.btg.set.ParamSource;
import cn.syberia.btg.set.ParamType;
import cn.syberia.btg.set.core.Config;
import cn.syberia.btg.set.core.Module;
import cn.syberia.btg.set.core.Param;
import cn.syberia.btg.set.exception.BtgSetRuntimerException;
import cn.syberia.btg.set.sourcemanager.SourceManager;
import cn.syberia.btg.set.sourcemanager.db.dialect.Dialect;
import cn.syberia.btg.set.sourcemanager.db.dialect.MySQLDialect;
import cn.syberia.btg.set.util.DbUtil;
import cn.syberia.btg.sutil.EmptyUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

public class DbSourceManager extends SourceManager {

    private DataSource dataSource;
    private Dialect dialect;
    private DbSourceManagerConfig dbSourceManagerConfig;

    /**
     * Uses MySQLDialect and the default table names; the second constructor lets a caller choose
     * another dialect.
     */
    public DbSourceManager(String name, DataSource dataSource) {
        super(name);
        this.dataSource = dataSource;
        this.dialect = new MySQLDialect();
        this.dbSourceManagerConfig = new DbSourceManagerConfig();
    }

    public DbSourceManager(String name, DataSource dataSource, Dialect dialect) {
        super(name);
        this.dataSource = dataSource;
        this.dialect = dialect;
        this.dbSourceManagerConfig = new DbSourceManagerConfig();
    }

    /**
     * 获取数据源
     * 
     * @return 数据源
     */
    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * 设置数据源
     * 
     * @param dataSource
     *            数据源
     */
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * 获取数据库方言
     * 
     * @return 数据库方言
     */
    public Dialect getDialect() {
        return dialect;
    }

    /**
     * 设置数据库方言
     * 
     * @param dialect
     *            数据库方言
     */
    public void setDialect(Dialect dialect) {
        this.dialect = dialect;
    }

    /**
     * 获取当前数据库数据管理器配置
     * 
     * @return 当前数据库数据管理器配置
     */
    public DbSourceManagerConfig getDbSourceManagerConfig() {
        return dbSourceManagerConfig;
    }

    /**
     * 设置当前数据库数据管理器配置
     * 
     * @param dbSourceManagerConfig
     *            当前数据库数据管理器配置
     */
    public void setDbSourceManagerConfig(DbSourceManagerConfig dbSourceManagerConfig) {
        this.dbSourceManagerConfig = dbSourceManagerConfig;
    }

    @Override
    public void init(boolean devModel) {

        Connection conn = null;
        try {
            log.debug("init table...");
            // The flag is set before any database work, so it holds even if getting the connection
            // fails.
            this.setDevMode(devModel);
            conn = dataSource.getConnection();
            conn.setAutoCommit(false);
            String tablePrefix = this.dbSourceManagerConfig.getTablePrefix();
            // With the default names this gives btgset_config, and the two names below give
            // btgset_module and btgset_param.
            String configTableName = tablePrefix + "_" + dbSourceManagerConfig.getConfigTableName();
            // Each table is checked on its own, so existing tables are left as they are and only
            // missing ones are created.
            if (!this.dialect.tableIsExists(conn, configTableName)) {
                this.dialect.createTableConfig(conn, configTableName);
            }
            String moduleTableName = tablePrefix + "_" + this.dbSourceManagerConfig.getModuleTabletable();
            if (!this.dialect.tableIsExists(conn, moduleTableName)) {
                this.dialect.createTableModule(conn, moduleTableName);
            }
            String paramTableName = tablePrefix + "_" + this.dbSourceManagerConfig.getParamTableName();
            if (!this.dialect.tableIsExists(conn, paramTableName)) {
                this.dialect.createTableParam(conn, paramTableName);
            }
            // The three DDL steps share one transaction, committed here so the new tables are in
            // place before loadAll() reads them over other connections.
            conn.commit();
            DbUtil.closeConnection(conn);

            // load
            List<Config> configs = this.loadAll();
            for (Config config : configs) {
                getCache().put(config.getId(), config);
            }
            log.debug("init table success");
        } catch (SQLException e) {
            // An SQLException is logged and not rethrown, so init() returns normally and its
            // caller cannot tell that setup failed.
            log.error(e.getMessage(), e);
        } finally {
            DbUtil.closeConnection(conn);
        }
    }

    @Override
    public List<Config> loadAll() {
        List<Config> configs = new ArrayList<Config>();
        Connection conn = null;
        try {
            // This connection stays open while each load() below opens another, so the data source
            // must hand out at least two connections at once.
            conn = dataSource.getConnection();
            conn.setAutoCommit(false);

            List<Map<String, Object>> configList = dialect.listConfig(conn, dbSourceManagerConfig);
            for (Map<String, Object> configMap : configList) {
                // Only config_id is taken from each listed row; load() reads the rest of the
                // config again.
                String configId = String.valueOf(configMap.get("config_id"));
                Config config = this.load(configId);
                // A config whose load failed (null) is left out.
                if (null != config) {
                    configs.add(config);
                }
            }

            conn.commit();
        } catch (SQLException e) {
            // On an SQLException the configs gathered so far are still returned, and the failure
            // is only logged.
            log.error(e.getMessage(), e);
        } finally {
            DbUtil.closeConnection(conn);
        }

        return configs;
    }

    @Override
    public Config load(String configId) {
        Config config = null;
        Connection conn = null;
        try {
            conn = dataSource.getConnection();
            conn.setAutoCommit(false);

            // config
            Map<String, Object> configMap = dialect.mapConfig(conn, configId, dbSourceManagerConfig);
            // The name comes from the config row; when no row exists mapConfig returns an empty
            // map, and String.valueOf turns the missing name into the text "null".
            config = Config.createConfig(configId, String.valueOf(configMap.get("config_name")));
            if (null != configMap.get("config_desc")) {
                config.setDesc(String.valueOf(configMap.get("config_desc")));
            }

            // param
            List<Map<String, Object>> configParamList = dialect.listConfigParam(conn, configId, dbSourceManagerConfig);
            // Config-level params are the rows stored with the CONFIG source code; each becomes a
            // Param on the config itself.
            for (Map<String, Object> configParamMap : configParamList) {
                // String.valueOf turns a NULL id, type, name or value into the text "null", unlike
                // the plain casts used for the optional columns.
                String paramId = String.valueOf(configParamMap.get("param_id"));
                String paramType = String.valueOf(configParamMap.get("param_type"));
                // A NULL optional column stays null here, so the isNotEmpty checks below skip it.
                String paramDatePattern = (String) configParamMap.get("param_date_pattern");
                String paramName = String.valueOf(configParamMap.get("param_name"));
                String paramValue = String.valueOf(configParamMap.get("param_value"));
                String paramDesc = (String) configParamMap.get("param_desc");
                String paramRemark = (String) configParamMap.get("param_remark");
                // A saved param reads back only if ParamType.valueOf accepts the text that
                // insertParam stored through getType().getName().
                Param param = config.createParam(paramId, paramName,
                    ParamType.valueOf(paramType), paramValue);
                if (EmptyUtil.isNotEmpty(paramDatePattern)) {
                    param.setDatePattern(paramDatePattern);
                }
                if (EmptyUtil.isNotEmpty(paramDesc)) {
                    param.setDesc(paramDesc);
                }
                if (EmptyUtil.isNotEmpty(paramRemark)) {
                    param.setRemark(paramRemark);
                }
            }

            // module
            List<Map<String, Object>> configModuleList = dialect.listConfigModule(conn, configId, dbSourceManagerConfig);
            // Modules are read after the config-level params, and one param query runs per module,
            // filtered by that module's id.
            for (Map<String, Object> configModuleMap : configModuleList) {
                String moduleId = String.valueOf(configModuleMap.get("module_id"));
                String moduleName = String.valueOf(configModuleMap.get("module_name"));
                String moduleDesc = (String) configModuleMap.get("module_desc");
                Module module = config.createModule(moduleId, moduleName);
                if (EmptyUtil.isNotEmpty(moduleDesc)) {
                    module.setDesc(moduleDesc);
                }

                // param
                List<Map<String, Object>> moduleParamList = dialect.listModuleParam(conn, config.getId(),
                    module.getId(), dbSourceManagerConfig);
                for (Map<String, Object> moduleParamMap : moduleParamList) {
                    String paramId = String.valueOf(moduleParamMap.get("param_id"));
                    String paramType = String.valueOf(moduleParamMap.get("param_type"));
                    String paramDatePattern = (String) moduleParamMap.get("param_date_pattern");
                    String paramName = String.valueOf(moduleParamMap.get("param_name"));
                    String paramValue = String.valueOf(moduleParamMap.get("param_value"));
                    String paramDesc = (String) moduleParamMap.get("param_desc");
                    String paramRemark = (String) moduleParamMap.get("param_remark");
                    Param param = module.createParam(paramId, paramName,
                        ParamType.valueOf(paramType), paramValue);
                    if (EmptyUtil.isNotEmpty(paramDatePattern)) {
                        param.setDatePattern(paramDatePattern);
                    }
                    if (EmptyUtil.isNotEmpty(paramDesc)) {
                        param.setDesc(paramDesc);
                    }
                    if (EmptyUtil.isNotEmpty(paramRemark)) {
                        param.setRemark(paramRemark);
                    }
                }
            }

            conn.commit();
        } catch (SQLException e) {
            // Unlike save(), a failure here is only logged: the method returns whatever config was
            // built, or null if the exception came before the config row was read.
            log.error(e.getMessage(), e);
        } finally {
            DbUtil.closeConnection(conn);
        }

        return config;
    }

    @Override
    public void save(Config config) {

        Connection conn = null;
        try {
            // All deletes and inserts below share this connection with auto-commit off, so the
            // config is replaced as a unit once commit() runs.
            conn = dataSource.getConnection();
            conn.setAutoCommit(false);

            // 清理
            dialect.clearConfig(conn, config.getId(), dbSourceManagerConfig);

            // config
            if (dialect.insertConfig(conn, config, dbSourceManagerConfig) == 0) {
                // A zero row count aborts with an unchecked exception; closing the connection
                // below rolls the uncommitted transaction back.
                throw new BtgSetRuntimerException("insert " + config.getId() + " failure");
            }

            // param
            for (Param param : config.getParams()) {
                // Config-level params go in with ParamSource.CONFIG, which makes insertParam write
                // the config id into module_id as well.
                if (dialect.insertParam(conn, ParamSource.CONFIG, param,
                    dbSourceManagerConfig) == 0) {
                    throw new BtgSetRuntimerException("insert " + param.getPath()
                            + " failure");
                }
            }

            // module
            for (Module module : config.getModules()) {
                // Each module row is written before its params, and every insert must report a
                // nonzero row count or the save stops.
                if (dialect.insertModule(conn, module, dbSourceManagerConfig) == 0) {
                    throw new BtgSetRuntimerException("insert " + module.getPath()
                            + " failure");
                }

                // param
                for (Param param : module.getParams()) {
                    // Module params use ParamSource.MODULE, so their module_id holds the module's
                    // id, which listModuleParam filters on later.
                    if (dialect.insertParam(conn, ParamSource.MODULE, param,
                        dbSourceManagerConfig) == 0) {
                        throw new BtgSetRuntimerException("insert " + param.getPath()
                                + " failure");
                    }
                }
            }

            // The transaction is committed only after every row is in place; save() does not touch
            // the cache, so outside dev mode use() keeps serving any cached copy of this config.
            conn.commit();
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
            // The SQLException is logged and rethrown wrapped, so a failed save reaches the
            // caller, while init, load and loadAll only log their failures.
            throw new BtgSetRuntimerException(e.getMessage(), e);
        } finally {
            DbUtil.closeConnection(conn);
        }

    }
}
