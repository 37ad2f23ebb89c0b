/*
 * Holds handler configurations in one process-wide map keyed by string and shared by every caller;
 * entries are added here but never removed.
 */
package com.prirarix.rcos.sk.connectkit.tcp.cache;

import com.prirarix.rcos.sk.connectkit.tcp.cache.data.HandlerConfig;

import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.Assert;

/**
 * Description: 协议层(主要指Handler)相关缓存
 *
 */
public class ProtocolConfigCache {

    private static final ConcurrentHashMap<String, HandlerConfig> HANDLER_CONFIG_CACHE = new ConcurrentHashMap<>();

    private ProtocolConfigCache() {
    }

    /**
     * 根据cacheKey获取handlerConfig
     *
     * @param cacheKey 缓存key
     * @return handlerConfig
     */
    public static HandlerConfig getHandlerConfig(String cacheKey) {
        Assert.hasText(cacheKey, "key is null.");
        // Returns null when nothing was registered under the key; blank keys are rejected before
        // the lookup.
        return HANDLER_CONFIG_CACHE.get(cacheKey);
    }

    /**
     * 添加HandlerConfig缓存
     *
     * @param cacheKey 缓存key
     * @param handlerConfig 配置
     */
    public static void addHandlerConfig(String cacheKey, HandlerConfig handlerConfig) {
        Assert.hasText(cacheKey, "key is null.");
        Assert.notNull(handlerConfig, "handlerConfig is null.");
        // The first registration wins: a later config for the same key is dropped silently, with
        // no error.
        HANDLER_CONFIG_CACHE.putIfAbsent(cacheKey, handlerConfig);
    }

}
