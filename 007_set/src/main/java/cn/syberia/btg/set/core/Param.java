/*
 * Holds one parameter: its value as text with a type, a date pattern and descriptive fields, plus
 * references to its config and, for module parameters, to its module. The constructor is
 * package-private, so parameters are made inside this package, as Config.createParam,
 * Module.createParam and copyTo do. ParamConvert reads the text value and falls back to
 * datePattern when asked for a date without a pattern.
 */
package cn.syberia.btg.set.core;

import cn.syberia.btg.set.ParamSource;
import cn.syberia.btg.set.ParamType;

/**
 * 参数：属于配置自身，或属于配置中的模块
 */
public class Param {

    private Config config;
    private Module module;
    private String id;
    private String name;
    private ParamType type;
    private String value;
    /**
     * The layout ParamConvert.getDate uses when the caller passes no pattern of its own.
     */
    private String datePattern = "yyyy-MM-dd HH:mm:ss";
    private String desc = "";
    private String remark = "";

    Param(Config config, Module module, String id, String name, ParamType type, String value) {
        this.config = config;
        this.module = module;
        this.id = id;
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * 所属模块，配置自身的参数为null
     */
    public Module getModule() {
        return module;
    }

    public ParamSource getSource() {
        // Derived from whether a module is set, so it can't disagree with getModule.
        return module == null ? ParamSource.CONFIG : ParamSource.MODULE;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ParamType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getDatePattern() {
        return datePattern;
    }

    public void setDatePattern(String datePattern) {
        this.datePattern = datePattern;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 路径：配置ID.参数ID，模块参数为配置ID.模块ID.参数ID
     */
    public String getPath() {
        // Example: config "app" with param "port" gives "app.port"; inside module "db" it gives
        // "app.db.port".
        return (module == null ? config.getId() : module.getPath()) + "." + id;
    }

    /**
     * 复制到另一个配置或模块下
     */
    Param copyTo(Config config, Module module) {
        // Keeps id, type and value but takes the given owners, so Config.copy and Module.copyTo
        // get parameters tied to the new tree.
        Param param = new Param(config, module, id, name, type, value);
        param.datePattern = datePattern;
        param.desc = desc;
        param.remark = remark;
        return param;
    }
}
