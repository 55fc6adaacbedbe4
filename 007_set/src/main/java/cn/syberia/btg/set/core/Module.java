/*
 * Groups parameters inside one config and keeps them in insertion order by id. Config.getParam
 * reaches them through the package-private getParam. Each Param created here records both this
 * module and its config. copyTo rebuilds the module and its parameters under a given config.
 */
package cn.syberia.btg.set.core;

import cn.syberia.btg.set.ParamType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 模块：配置中的一组参数
 */
public class Module {

    private Config config;
    private String id;
    private String name;
    private String desc = "";
    private Map<String, Param> params = new LinkedHashMap<>();

    Module(Config config, String id, String name) {
        this.config = config;
        this.id = id;
        this.name = name;
    }

    public Config getConfig() {
        return config;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 创建模块参数，同ID的参数被替换
     */
    public Param createParam(String id, String name, ParamType type, String value) {
        Param param = new Param(config, this, id, name, type, value);
        params.put(id, param);
        return param;
    }

    /**
     * Takes the bare parameter id, without the module prefix that Config.getParam strips off.
     */
    Param getParam(String id) {
        return params.get(id);
    }

    public List<Param> getParams() {
        return new ArrayList<>(params.values());
    }

    /**
     * 路径：配置ID.模块ID
     */
    public String getPath() {
        // Built from the config's current id at each call; for example, config "app" and module
        // "db" give "app.db".
        return config.getId() + "." + id;
    }

    Module copyTo(Config config) {
        Module module = new Module(config, id, name);
        module.desc = desc;
        for (Param param : params.values()) {
            // Passes the new module so the copied parameters point at the copy, not at this
            // module.
            module.params.put(param.getId(), param.copyTo(config, module));
        }
        return module;
    }
}
