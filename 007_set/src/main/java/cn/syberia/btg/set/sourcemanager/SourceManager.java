/*
 * Defines the base for a named configuration source that keeps loaded Config objects in a map
 * keyed by config id. Subclasses supply init, load, loadAll and save against their own storage.
 * use() serves a config from the map, or falls back to load() and stores the result there.
 * useAll() lists only what is already in the map, and a dev-mode flag makes use() skip the map on
 * reads.
 */
package cn.syberia.btg.set.sourcemanager;

import cn.syberia.btg.set.core.Config;
import cn.syberia.btg.set.exception.BtgSetRuntimerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SourceManager {

    protected final Logger     log    = LoggerFactory.getLogger(getClass());

    /**
     * 配置集合缓存
     */
    private Map<String, Config> cache  = new HashMap<String, Config>();

    /**
     * 数据源管理器名称
     */
    protected String           name;

    /**
     * 开发模式(开启后忽略缓存,每次都从数据源直接加载)
     */
    private boolean            devMode = false;

    public SourceManager(String name) {
        this.name = name;
    }

    /**
     * 获取配置集合缓存
     * 
     * @return 配置集合缓存
     */
    public Map<String, Config> getCache() {
        // Returns the live map, not a copy, so DbSourceManager fills it through this getter and
        // any caller can change what use() serves.
        return cache;
    }

    /**
     * 设置配置集合缓存
     * 
     * @param cache
     *            配置集合缓存
     */
    public void setCache(Map<String, Config> cache) {
        this.cache = cache;
    }

    /**
     * 获取数据源管理器名称
     * 
     * @return 数据源管理器名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置数据源管理器名称
     * 
     * @param name
     *            数据源管理器名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取开发模式
     * 
     * @return 开发模式
     */
    public boolean isDevMode() {
        return devMode;
    }

    /**
     * 设置开发模式
     * 
     * @param devMode
     *            true开启开发模式<br/>
     *            false关闭开发模式
     */
    public void setDevMode(boolean devMode) {
        this.devMode = devMode;
    }

    /**
     * 初始化
     * 
     * @param devModel
     *            开发模式
     */
    public abstract void init(boolean devModel);

    /**
     * 获取所有配置
     * 
     * @return 所有配置
     */
    public List<Config> useAll() {
        // Copies the cached values into a new list, so it holds only configs already cached by
        // init or use(), and changing the list leaves the cache alone.
        return new ArrayList<Config>(cache.values());
    }

    /**
     * 加载指定配置
     * 
     * @param configId
     *            配置ID
     * @return 指定配置
     */
    public Config use(String configId) {
        // Outside dev mode a cache hit returns at once; in dev mode every call reaches load(), yet
        // the fresh result still replaces the cached entry below.
        if (!isDevMode()) {
            Config config = cache.get(configId);
            if (null != config) {
                return config;
            }
        }

        Config config = load(configId);
        if (null == config) {
            throw new BtgSetRuntimerException(configId + " not exists");
        }

        // The entry is keyed by the loaded config's own id rather than by the configId argument.
        cache.put(config.getId(), config);
        return config;
    }

    /**
     * 加载所有配置
     * 
     * @return 所有配置
     */
    public abstract List<Config> loadAll();

    /**
     * 加载指定配置
     * 
     * @param configId
     *            配置ID
     * @return 指定配置
     */
    public abstract Config load(String configId);

    /**
     * 保存配置
     * 
     * @param config
     *            配置
     */
    public abstract void save(Config config);
}
