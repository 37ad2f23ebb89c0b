/*
 * Keeps the per-method MetaData configuration of each annotated interface, plus one process-wide
 * route table that maps role and group-plus-action to a config. getCache returns a single instance
 * per interface class. put fills both that instance's method map and the shared route table, and
 * rejects any route already taken by any interface. Lookups by route go through the static
 * getByRouteKeyAndRole, which falls back to the role's default route.
 */
package com.prirarix.rcos.sk.connectkit.tcp.cache;

import com.prirarix.rcos.sk.connectkit.tcp.cache.data.MetaDataConfig;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.Assert;

/**
 * Description: meta元数据配置的缓存类
 *
 */

public class MetaDataConfigCache {

    /**
     * 代理类缓存，key为代理类的Class类型，value为MetaDataConfigCache配置实例
     */
    private static final Map<Class<?>, MetaDataConfigCache> CACHE_HOLDER = new ConcurrentHashMap<>();

    /**
     * 路由配置，key为 apiGroup + apiAction
     * 控制一个端的所有消息接口 apiGroup + apiAction 不能重复，否则根据路由获取对应处理方法时会出现不可知问题，故多个MetaData这样实现是可行的
     */
    private static final ConcurrentHashMap<String, MetaDataConfig> ROUTE_KEY_CONFIG_MAP = new ConcurrentHashMap<>();

    /**
     * Together these form the fallback route "defaultdefault", which is found only when some
     * config has registered that group and action for the role.
     */
    private static final String DEFAULT_GROUP = "default";
    private static final String DEFAULT_ACTION = "default";

    /**
     * Per-instance map from interface method to its config; isEmpty and get see only this map, not
     * the shared route table.
     */
    private ConcurrentHashMap<Method, MetaDataConfig> methodMetaDataConfigMap = new ConcurrentHashMap<>();

    private final Class<?> interfaceClass;

    private MetaDataConfigCache(Class<?> interfaceClass) {
        this.interfaceClass = interfaceClass;
    }

    /**
     * 从缓存中获取MetaDataConfigCache实例，为空则创建并添加到缓存。
     *
     * @param interfaceClass 使用@MetaData标注的接口类(代理类)
     * @return 返回MetaDataConfigCache实例
     */
    public static synchronized MetaDataConfigCache getCache(Class<?> interfaceClass) {
        Assert.notNull(interfaceClass, "[sk-connectkit-tcp] interfaceClass is null");
        // Synchronized together with the put below, so concurrent first calls for the same class
        // end up sharing one instance.
        MetaDataConfigCache cache = CACHE_HOLDER.get(interfaceClass);
        if (cache == null) {
            cache = new MetaDataConfigCache(interfaceClass);
            CACHE_HOLDER.put(interfaceClass, cache);
        }
        return cache;
    }

    /**
     * 是否有对应配置
     *
     * @return 返回true标识没有对应配置，返回false标识有对应配置
     */
    public boolean isEmpty() {
        return methodMetaDataConfigMap.isEmpty();
    }

    /**
     * 从缓存中获取MetaDataConfig
     *
     * @param method 使用@MetaData标注的接口方法
     * @return 返回MetaData实例 {@link MetaDataConfig}
     */
    public MetaDataConfig get(Method method) {
        Assert.notNull(method, "[sk-connectkit-tcp] method is null");
        return methodMetaDataConfigMap.get(method);
    }

    /**
     * 添加配置到缓存
     *
     * @param method         使用@MetaData标注的接口方法
     * @param metaDataConfig MetaData配置单元类
     */
    public synchronized void put(Method method, MetaDataConfig metaDataConfig) {
        Assert.notNull(method, "[sk-connectkit-tcp] method is null");
        Assert.notNull(metaDataConfig, "[sk-connectkit-tcp] metaDataConfig is null");
        Assert.notNull(metaDataConfig.getApiGroup(), "apiGroup is null");
        Assert.notNull(metaDataConfig.getApiAction(), "apiAction is null");

        // 添加 apiGroup & apiAction 配置到缓存，验证注解下的相关配置是否有重复
        String apiGroupAndAction = metaDataConfig.getApiGroup() + metaDataConfig.getApiAction();
        // The route key is the group and action joined without a separator and prefixed by the
        // role: group "user", action "get" and role R give "R:userget".
        MetaDataConfig configTmp = ROUTE_KEY_CONFIG_MAP.get(wrapRouteKey(metaDataConfig.getMetaDataRole(), apiGroupAndAction));
        // The duplicate check runs before either map is written, so a rejected config leaves both
        // the route table and this method map unchanged.
        if (configTmp != null) {
            throw new IllegalArgumentException(
                    "[sk-connectkit-tcp] ApiGroup and ApiAction config repeated. first=" + metaDataConfig.toString()
                            + ",second=" + configTmp.toString());
        }
        ROUTE_KEY_CONFIG_MAP.put(wrapRouteKey(metaDataConfig.getMetaDataRole(), apiGroupAndAction), metaDataConfig);
        // 不能替换已有数据，这里允许若方法存在相同配置则使用已有的
        methodMetaDataConfigMap.putIfAbsent(method, metaDataConfig);
    }

    /**
     * 通过路由信息(apiGroup + apiAction)、role 寻找对应config，找不到时使用默认配置
     *
     * @param routeKey     路由信息
     * @param metaDataRole {@link MetaDataConfig.MetaDataRole} 定义
     * @return 返回API级别对应配置
     **/
    public static MetaDataConfig getByRouteKeyAndRole(String routeKey, MetaDataConfig.MetaDataRole metaDataRole) {
        Assert.notNull(routeKey, "routeKey is null.");
        Assert.notNull(metaDataRole, "role is null.");

        // 已经确保不允许重复，这里取完全相等值
        MetaDataConfig config = ROUTE_KEY_CONFIG_MAP.get(wrapRouteKey(metaDataRole, routeKey));
        // On a miss the lookup retries with "defaultdefault" for the same role, and returns null
        // if that is absent too.
        return config == null
                ? ROUTE_KEY_CONFIG_MAP.get(wrapRouteKey(metaDataRole, DEFAULT_GROUP + DEFAULT_ACTION))
                : config;
    }

    /**
     * 添加角色信息到缓存key中，分开是为了避免无意义转换
     *
     * @param metaDataRole {@link MetaDataConfig.MetaDataRole}
     * @param routeKey     路由信息
     * @return 返回添加{@link MetaDataConfig.MetaDataRole}包装后的路由信息
     **/
    private static String wrapRouteKey(MetaDataConfig.MetaDataRole metaDataRole, String routeKey) {
        // The role is rendered with its toString; the prefix keeps identical routes for different
        // roles apart.
        return metaDataRole + ":" + routeKey;
    }

}
