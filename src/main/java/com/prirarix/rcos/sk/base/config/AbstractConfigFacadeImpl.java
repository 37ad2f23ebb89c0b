/*
 * Holds the merged key-value configuration behind a read-only view, and gives subclasses both that
 * map and a check on the format of prefixes. injectLoadedConfigSource replaces the empty starting
 * map, and readers reach it through getLoadedConfigMap, so lookups find values only after
 * injection.
 */
package com.prirarix.rcos.sk.base.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.util.Assert;

/**
 * Description: config模块抽象实现
 * 
 */
public abstract class AbstractConfigFacadeImpl implements SourceInjectableConfigFacade {

    /**
     * Starts as an empty map, so reads made before injection return no values rather than failing
     * on null.
     */
    private Map<String, String> configMap = new HashMap<>();

    @Override
    public void injectLoadedConfigSource(Map<String, String> configMap) {
        Assert.notNull(configMap, "configMap cannot be null.");
        
        // 将配置设置为不可变，不对外暴露配置源
        this.configMap = Collections.unmodifiableMap(configMap);
    }

    /**
     * 获取当前持有的所有配置
     * 
     * @return 所有配置
     */
    protected Map<String, String> getLoadedConfigMap() {
        return this.configMap;
    }

    /**
     * 检测是否合法的前缀
     * 
     * @param prefix 前缀
     */
    protected void checkPrefix(String prefix) {
        // With '.' as the separator, "a.b" passes, while ".a", "a." and "a..b" are each rejected
        // with IllegalArgumentException; an empty string passes this check, so callers assert
        // hasText first.
        if (prefix.startsWith(ConfigFacade.CONFIG_SPLIT + "") || prefix.endsWith(ConfigFacade.CONFIG_SPLIT + "")) {
            throw new IllegalArgumentException("前缀不能以" + ConfigFacade.CONFIG_SPLIT + "开头或结尾，当前前缀为：=" + prefix);
        } else if (prefix.contains(ConfigFacade.CONFIG_SPLIT + "" + ConfigFacade.CONFIG_SPLIT)) {
            throw new IllegalArgumentException(
                    "前缀中不能包含两个连续的" + ConfigFacade.CONFIG_SPLIT + "：=" + prefix);
        }
    }
}
