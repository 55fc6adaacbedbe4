/*
 * Holds the table-name prefix and the three base names for the config, module and param tables.
 * DbSourceManager and Dialect build each real name as prefix, underscore and base name, so the
 * defaults give btgset_config, btgset_module and btgset_param. Changing a value after init()
 * points later queries at tables that only init() creates.
 */
package cn.syberia.btg.set.sourcemanager.db;

public class DbSourceManagerConfig {

    private String tablePrefix   = "btgset";
    private String configTableName = "config";
    private String moduleTabletable = "module";
    private String paramTableName  = "param";

    /**
     * 获取表名前缀
     * 
     * @return 表名前缀
     */
    public String getTablePrefix() {
        return tablePrefix;
    }

    /**
     * 设置表名前缀
     * 
     * @param tablePrefix
     *            表名前缀
     */
    public void setTablePrefix(String tablePrefix) {
        // Set this before init() so the new names are the ones checked and created.
        this.tablePrefix = tablePrefix;
    }

    /**
     * 获取配置表名
     * 
     * @return 配置表名
     */
    public String getConfigTableName() {
        return configTableName;
    }

    /**
     * 设置配置表名
     * 
     * @param configTableName
     *            配置表名
     */
    public void setConfigTableName(String configTableName) {
        this.configTableName = configTableName;
    }

    /**
     * 获取模块表名
     * 
     * @return 模块表名
     */
    public String getModuleTabletable() {
        return moduleTabletable;
    }

    /**
     * 设置模块表名
     * 
     * @param moduleTabletable
     *            模块表名
     */
    public void setModuleTabletable(String moduleTabletable) {
        this.moduleTabletable = moduleTabletable;
    }

    /**
     * 获取参数表名
     * 
     * @return 参数表名
     */
    public String getParamTableName() {
        return paramTableName;
    }

    /**
     * 设置参数表名
     * 
     * @param paramTableName
     *            参数表名
     */
    public void setParamTableName(String paramTableName) {
        this.paramTableName = paramTableName;
    }
}
