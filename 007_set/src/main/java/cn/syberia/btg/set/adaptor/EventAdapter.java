package cn.syberia.btg.set.adaptor;

import cn.syberia.btg.set.core.Config;

/**
 * 配置管理器事件适配器
 */
public interface EventAdapter {

    /**
     * 当前配置被替换后调用
     * 
     * @param oldConfig
     *            替换前的配置（副本）
     * @param newConfig
     *            新的当前配置
     */
    void onThisConfigLoad(Config oldConfig, Config newConfig);
}
