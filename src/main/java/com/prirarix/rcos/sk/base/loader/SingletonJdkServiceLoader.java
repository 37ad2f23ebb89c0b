/*
 * Caches the one ServiceLoader implementation of each interface. The first request loads a fresh
 * set through PrototypeJdkServiceLoader and requires exactly one. Later requests return the cached
 * object.
 */
package com.prirarix.rcos.sk.base.loader;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.Assert;

/**
 * Description: 通过 JDK ServiceLoader (META-INF/services/) 加载唯一的 SPI 实现, 同一接口只创建一次
 */
public final class SingletonJdkServiceLoader {

    /**
     * Maps each interface to its single implementation; entries are never removed.
     */
    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    private SingletonJdkServiceLoader() {
    }

    /**
     * 加载接口唯一的实现, 没有或有多个实现时抛出 IllegalStateException
     *
     * @param serviceClass SPI 接口
     * @param <T> 接口类型
     * @return 缓存的实现实例
     */
    @SuppressWarnings("unchecked")
    public static <T> T loadSingletonService(Class<T> serviceClass) {
        Assert.notNull(serviceClass, "serviceClass不能为空");
        Object instance = INSTANCES.get(serviceClass);
        // Concurrent first calls may each load an instance, but putIfAbsent keeps one and every
        // caller returns that one.
        if (instance == null) {
            Collection<T> services = PrototypeJdkServiceLoader.loadPrototypeService(serviceClass);
            // Zero or several implementations throw IllegalStateException. Nothing is cached on
            // failure, so each later call tries again.
            Assert.state(services.size() == 1, "需要有且仅有一个" + serviceClass.getName() + "的SPI实现(META-INF/services/"
                    + serviceClass.getName() + "), 实际个数: " + services.size());
            INSTANCES.putIfAbsent(serviceClass, services.iterator().next());
            instance = INSTANCES.get(serviceClass);
        }
        return (T) instance;
    }
}
