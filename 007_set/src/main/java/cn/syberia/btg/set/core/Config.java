/*
 * Holds a configuration's own parameters and its modules in maps that keep insertion order, keyed
 * by id. createParam and createModule build children that point back to this config. getParam
 * resolves a key to either kind of parameter. copy rebuilds the whole tree so that every copied
 * child points at the new config instead of this one.
 */
package cn.syberia.btg.set.core;

import cn.syberia.btg.set.ParamType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置：自身的参数，及模块中的参数
 */
public class Config {

    private String id;
    private String name;
    private String desc = "";
    private Map<String, Param> params = new LinkedHashMap<>();
    private Map<String, Module> modules = new LinkedHashMap<>();

    /**
     * Private, so outside code gets instances only from createConfig.
     */
    private Config(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Config createConfig(String id, String name) {
        return new Config(id, name);
    }

    public String getId() {
        return id;
    }

    /**
     * Parameter and module paths read this id each time they are built, so changing it changes
     * every child path.
     */
    public void setId(String id) {
        this.id = id;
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
     * 创建配置参数，同ID的参数被替换
     */
    public Param createParam(String id, String name, ParamType type, String value) {
        Param param = new Param(this, null, id, name, type, value);
        // Replacing an id keeps its original position in the LinkedHashMap; the replaced Param
        // still refers to this config.
        params.put(id, param);
        return param;
    }

    /**
     * 创建模块，同ID的模块被替换
     */
    public Module createModule(String id, String name) {
        Module module = new Module(this, id, name);
        modules.put(id, module);
        return module;
    }

    /**
     * 获取参数：配置参数为参数ID，模块参数为 模块ID.参数ID
     */
    public Param getParam(String key) {
        // Splits at the first dot: "db.url" looks up param "url" in module "db", and "db.a.b"
        // looks up param "a.b". A null key throws NullPointerException.
        int dot = key.indexOf('.');
        if (dot < 0) {
            return params.get(key);
        }
        Module module = modules.get(key.substring(0, dot));
        return module == null ? null : module.getParam(key.substring(dot + 1));
    }

    public List<Param> getParams() {
        // Returns a new list each call, so changing the list doesn't touch the config, though its
        // Params are the live objects.
        return new ArrayList<>(params.values());
    }

    public List<Module> getModules() {
        return new ArrayList<>(modules.values());
    }

    /**
     * 深复制
     */
    public Config copy() {
        Config config = new Config(id, name);
        config.desc = desc;
        for (Param param : params.values()) {
            // Passes a null module, so the copies stay config-level parameters of the new config.
            config.params.put(param.getId(), param.copyTo(config, null));
        }
        for (Module module : modules.values()) {
            config.modules.put(module.getId(), module.copyTo(config));
        }
        return config;
    }
}
