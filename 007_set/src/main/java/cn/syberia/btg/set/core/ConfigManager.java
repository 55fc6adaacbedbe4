/*
 * A process-wide singleton keeps a registry of named SourceManagers, one active SourceManager and
 * one active Config, and it answers the typed ParamGetter reads from that active Config through
 * ParamConvert. init must run first, because most methods call checkIsInited and throw until it
 * has succeeded. Replacing the active Config goes through setThisConfig, which hands a copy of the
 * old config and the new one to every registered EventAdapter. In dev mode, each read of the
 * current config reloads it by id from the active SourceManager and swaps it in, so each read also
 * fires those events.
 */
package cn.syberia.btg.set.core;

import cn.syberia.btg.set.ParamGetter;
import cn.syberia.btg.set.adaptor.EventAdapter;
import cn.syberia.btg.set.exception.BtgSetRuntimerException;
import cn.syberia.btg.set.sourcemanager.SourceManager;
import cn.syberia.btg.sutil.EmptyUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigManager implements ParamGetter {

    private final Logger log = LoggerFactory.getLogger(ConfigManager.class);

    /**
     * 是否开启开发者模式，开发模式下每次读取当前配置时都会重新加载
     */
    private boolean devModel = false;

    /**
     * 是否初始化完成
     */
    private boolean inited = false;

    /**
     * sourceManager集
     */
    private Map<String, SourceManager> sourceManagerMap = new HashMap<>();

    /**
     * 当前和默认数据使用的sourceManager
     */
    private SourceManager thisSourceManager;

    /**
     * 当前配置
     */
    private Config thisConfig;

    /**
     * 事件适配器
     */
    private List<EventAdapter> eventAdapters = new ArrayList<>();

    /**
     * Created eagerly, and the constructor is private, so getInstance is the only way to reach the
     * manager.
     */
    private static ConfigManager instance = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    public boolean isDevModel() {
        return devModel;
    }

    public void setDevModel(boolean devModel) {
        this.devModel = devModel;
    }

    public boolean isInited() {
        return inited;
    }

    /**
     * Returns the registry map itself, so changes the caller makes to it change the registry.
     */
    public Map<String, SourceManager> getSourceManagerMap() {
        return sourceManagerMap;
    }

    /**
     * Replacing the map drops every registered manager, including the one init registered, while
     * thisSourceManager still points to the old active manager.
     */
    public void setSourceManagerMap(Map<String, SourceManager> sourceManagerMap) {
        this.sourceManagerMap = sourceManagerMap;
    }

    /**
     * Needs no init. It throws on an empty name, and returns null for an unknown name, unlike
     * useSourceManager(String), which throws.
     */
    public SourceManager getSourceManager(String name) {
        if (EmptyUtil.isEmpty(name)) throw new BtgSetRuntimerException("name must not be null");
        return sourceManagerMap.get(name);
    }

    /**
     * Rejects a name that is already registered. The manager is initialised with the current
     * devModel flag before it goes into the map, so if its init throws it stays unregistered. A
     * later setDevModel does not reinitialise it.
     */
    public void addSourceManager(SourceManager sourceManager) {
        if (null != sourceManagerMap.get(sourceManager.getName()))
            throw new BtgSetRuntimerException(sourceManager.getName() + " already exists");
        sourceManager.init(devModel);
        sourceManagerMap.put(sourceManager.getName(), sourceManager);
    }

    public SourceManager getThisSourceManager() {
        checkIsInited();
        return thisSourceManager;
    }

    /**
     * Does not check that the manager is in the registry, and it fires no events. thisConfig stays
     * as it was.
     */
    public void setThisSourceManager(SourceManager thisSourceManager) {
        checkIsInited();
        if (null == thisSourceManager) throw new BtgSetRuntimerException("thisSourceManager must not be null");
        this.thisSourceManager = thisSourceManager;
    }

    /**
     * In dev mode this reloads first, so the returned object may be a fresh one and listeners may
     * have been notified.
     */
    public Config getThisConfig() {
        checkIsInited();
        checkIsDevMode();
        return thisConfig;
    }

    /**
     * The old config is copied before it is replaced, so listeners get a snapshot that later
     * changes to the live object cannot alter. thisConfig is non-null here because init succeeded.
     * Events fire after the swap, so a listener that throws leaves the new config in place.
     */
    public void setThisConfig(Config thisConfig) {
        checkIsInited();
        if (null == thisConfig) throw new BtgSetRuntimerException("thisConfig must not be null");
        Config configOld = this.thisConfig.copy();
        this.thisConfig = thisConfig;
        fireEventOnThisConfigLoad(configOld, thisConfig);
        log.debug("change default config:" + thisConfig.getId());
    }

    public List<EventAdapter> getEventAdapters() {
        return eventAdapters;
    }

    /**
     * The list passed in is used directly as the listener list.
     */
    public void setEventAdapters(List<EventAdapter> eventAdapters) {
        this.eventAdapters = eventAdapters;
    }

    public void addEventAdapter(EventAdapter eventAdapter) {
        if (null == eventAdapter) throw new BtgSetRuntimerException("eventAdapter must not be null");
        eventAdapters.add(eventAdapter);
    }

    /**
     * 使用默认sourceManager加载默认配置
     */
    public void init(boolean devModel, SourceManager defaultSourceManager, String defaultConfigId) {
        log.debug("config manager init...");
        this.devModel = devModel;
        if (null == defaultSourceManager) throw new BtgSetRuntimerException("defaultSourceManager must not be null");
        sourceManagerMap.put(defaultSourceManager.getName(), defaultSourceManager);
        thisSourceManager = defaultSourceManager;
        thisSourceManager.init(devModel);
        Config config = thisSourceManager.use(defaultConfigId);
        if (null == config) throw new BtgSetRuntimerException(defaultConfigId + " is not exists");
        this.thisConfig = config;
        inited = true;
        log.debug("config manager init success.");
    }

    public SourceManager useSourceManager() {
        checkIsInited();
        return thisSourceManager;
    }

    /**
     * Looks a manager up without changing the active one and needs no init. It throws for an empty
     * or unknown name.
     */
    public SourceManager useSourceManager(String name) {
        if (EmptyUtil.isEmpty(name)) throw new BtgSetRuntimerException("name must not be null");
        SourceManager sourceManager = sourceManagerMap.get(name);
        if (null == sourceManager) throw new BtgSetRuntimerException(name + " is not exists");
        return sourceManager;
    }

    /**
     * Switches the active manager but keeps the current config object. In dev mode the next read
     * reloads that config's id from the new manager.
     */
    public void applySourceManager(String name) {
        checkIsInited();
        if (EmptyUtil.isEmpty(name)) throw new BtgSetRuntimerException("sourceManagerName must not be null");
        SourceManager sourceManager = sourceManagerMap.get(name);
        if (null == sourceManager) throw new BtgSetRuntimerException("sourceManagerName not exists");
        setThisSourceManager(sourceManager);
    }

    public Config use() {
        checkIsInited();
        checkIsDevMode();
        return thisConfig;
    }

    /**
     * Fetches a config from the active manager without making it current, and throws if the
     * manager returns null.
     */
    public Config use(String configId) {
        checkIsInited();
        if (EmptyUtil.isEmpty(configId)) throw new BtgSetRuntimerException("configId must not be null");
        Config config = thisSourceManager.use(configId);
        if (null == config) throw new BtgSetRuntimerException(configId + " is not exists");
        return config;
    }

    /**
     * The looked-up config is passed on unchecked, so an unknown id ends in setThisConfig's null
     * check. On success the listeners are notified.
     */
    public void apply(String configId) {
        checkIsInited();
        if (EmptyUtil.isEmpty(configId)) throw new BtgSetRuntimerException("configId must not be null");
        Config config = thisSourceManager.use(configId);
        setThisConfig(config);
    }

    /**
     * Writes into the active manager only. It neither replaces thisConfig nor fires events.
     */
    public void merge(Config config) {
        checkIsInited();
        if (null == config) throw new BtgSetRuntimerException("config must not be null");
        thisSourceManager.save(config);
    }

    /**
     * Saves the same config into every registered manager, in HashMap iteration order, which is
     * unspecified.
     */
    public void mergeAll(Config config) {
        checkIsInited();
        if (null == config) throw new BtgSetRuntimerException("config must not be null");
        for (SourceManager sourceManager : sourceManagerMap.values()) {
            sourceManager.save(config);
        }
    }

    /**
     * Works on a copy so the source config keeps its id. For example, copyTo("a", "b") loads "a",
     * copies it, renames the copy "b", saves it in the active manager and returns it. The active
     * config is not changed.
     */
    public Config copyTo(String configId, String targetId) {
        checkIsInited();
        if (EmptyUtil.isEmpty(configId)) throw new BtgSetRuntimerException("configId must not be null");
        if (EmptyUtil.isEmpty(targetId)) throw new BtgSetRuntimerException("targetId must not be null");
        if (targetId.equals(configId))
            throw new BtgSetRuntimerException("targetId cannot be the same:" + configId);
        Config config = use(configId);
        if (null == config) throw new BtgSetRuntimerException(configId + " is not exists");
        Config configCopy = config.copy();
        configCopy.setId(targetId);
        thisSourceManager.save(configCopy);
        return configCopy;
    }

    /**
     * Saves every config of the source into the target. Configs that exist only in the target are
     * left alone, and neither manager has to be registered.
     */
    public void syn(SourceManager sourceManager, SourceManager targetSourceManager) {
        checkIsInited();
        if (null == sourceManager) throw new BtgSetRuntimerException("sourceManager must not be null");
        if (null == targetSourceManager) throw new BtgSetRuntimerException("targetSourceManager must not be null");
        List<Config> configs = sourceManager.useAll();
        for (Config config : configs) {
            targetSourceManager.save(config);
        }
    }

    /**
     * Uses the active manager as the source.
     */
    public void syn(SourceManager targetSourceManager) {
        syn(this.thisSourceManager, targetSourceManager);
    }

    @Override
    public String getString(String key) {
        return getString(key, null);
    }

    @Override
    public String getString(String key, String defaultValue) {
        Param param = getThisConfig().getParam(key);
        return ParamConvert.getString(param, defaultValue);
    }

    @Override
    public Boolean getBoolean(String key) {
        return getBoolean(key, null);
    }

    @Override
    public Boolean getBoolean(String key, Boolean defaultValue) {
        Param param = getThisConfig().getParam(key);
        return ParamConvert.getBoolean(param, defaultValue);
    }

    @Override
    public Number getNumber(String key) {
        return getNumber(key, null);
    }

    @Override
    public Number getNumber(String key, Number defaultValue) {
        Param param = getThisConfig().getParam(key);
        return ParamConvert.getNumber(param, defaultValue);
    }

    @Override
    public Integer getInteger(String key) {
        return getInteger(key, null);
    }

    @Override
    public Integer getInteger(String key, Integer defaultValue) {
        Param param = getThisConfig().getParam(key);
        return ParamConvert.getInteger(param, defaultValue);
    }

    @Override
    public Long getLong(String key) {
        return getLong(key, null);
    }

    @Override
    public Long getLong(String key, Long defaultValue) {
        Param param = getThisConfig().getParam(key);
        return ParamConvert.getLong(param, defaultValue);
    }

    @Override
    public Float getFloat(String key) {
        return getFloat(key, null);
    }

    @Override
    public Float getFloat(String key, Float defaultValue) {
        Param param = getThisConfig().getParam(key);
        return ParamConvert.getFloat(param, defaultValue);
    }

    @Override
    public Double getDouble(String key) {
        return getDouble(key, null);
    }

    @Override
    public Double getDouble(String key, Double defaultValue) {
        Param param = getThisConfig().getParam(key);
        return ParamConvert.getDouble(param, defaultValue);
    }

    @Override
    public BigDecimal getBigDecimal(String key) {
        return getBigDecimal(key, null);
    }

    @Override
    public BigDecimal getBigDecimal(String key, BigDecimal defaultValue) {
        Param param = getThisConfig().getParam(key);
        return ParamConvert.getBigDecimal(param, defaultValue);
    }

    @Override
    public Date getDate(String key) {
        // Both pattern-less date overloads forward to the four-argument form with an empty pattern
        // string.
        return getDate(key, "");
    }

    @Override
    public Date getDate(String key, Date defaultValue) {
        return getDate(key, "", defaultValue);
    }

    @Override
    public Date getDate(String key, String datePattern) {
        return getDate(key, datePattern, null);
    }

    @Override
    public Date getDate(String key, String datePattern, Date defaultValue) {
        Param param = getThisConfig().getParam(key);
        return ParamConvert.getDate(param, datePattern, defaultValue);
    }

    /**
     * The guard behind most public methods. inited becomes true only at the end of a successful
     * init.
     */
    private void checkIsInited() {
        if (!inited) throw new BtgSetRuntimerException("not inited");
    }

    /**
     * Reloads the current id from the active manager and swaps it in through setThisConfig, so
     * each dev-mode read copies the old config, notifies the listeners and logs. If the load
     * returns null, setThisConfig throws.
     */
    private void checkIsDevMode() {
        if (devModel) setThisConfig(thisSourceManager.load(thisConfig.getId()));
    }

    /**
     * Listeners run in the order they were added. An exception from one stops the rest.
     */
    private void fireEventOnThisConfigLoad(Config configOld, Config configNew) {
        for (EventAdapter eventAdapter : eventAdapters) {
            eventAdapter.onThisConfigLoad(configOld, configNew);
        }
    }
}
