package com.prirarix.rcos.sk.base.config;

import java.util.Map;

/**
 * Description: config模块具有可注入配置源属性
 * 
 */
public interface SourceInjectableConfigFacade extends ConfigFacade {

    /**
     * 注入所有配置源
     * 
     * @param configSource 配置源
     */
    void injectLoadedConfigSource(Map<String, String> configSource);
}
