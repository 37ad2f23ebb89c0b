/*
 * Reads every registered ConnectorInterceptor extension name and groups the names by protocol
 * prefix. The same grouping is then resolved to interceptor instances or to their classes through
 * ExtensionLoader. Names without a prefix fall into the "core" group. Each public method rebuilds
 * the grouping from the loader on every call.
 */
package com.prirarix.rcos.sk.connectkit.core.interceptor;

import com.prirarix.rcos.sk.base.loader.ExtensionLoader;
import com.prirarix.rcos.sk.connectkit.api.interceptor.ConnectorInterceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description: 拦截器的加载器<br>
 *
 */
public final class ConnectorInterceptorLoader {

    /**
     * Group for unprefixed names; ConnectorInterceptorHolder uses the same key for interceptors
     * that apply to all protocols.
     */
    static final String DEFAULT_INTERCEPTOR_PROTOCOL = "core";

    public static Map<String, List<ConnectorInterceptor>> getLoadedInstances() {

        ExtensionLoader<ConnectorInterceptor> interceptorLoader = ExtensionLoader.getExtensionLoader(ConnectorInterceptor.class);
        Map<String, List<String>> protocolMap = mapInterceptors();
        Map<String, List<ConnectorInterceptor>> result = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : protocolMap.entrySet()) {
            String protocol = entry.getKey();
            for (String name : entry.getValue()) {
                // Lookup uses the full registered name, prefix included, so "http:auth" is fetched
                // as "http:auth".
                putIntoMap(protocol, interceptorLoader.getExtension(name), result);
            }
        }

        // The outer map cannot be modified, but each inner list is still a plain ArrayList.
        return Collections.unmodifiableMap(result);
    }

    public static Map<String, List<Class<?>>> getLoadedClasses() {

        ExtensionLoader<ConnectorInterceptor> interceptorLoader = ExtensionLoader.getExtensionLoader(ConnectorInterceptor.class);
        Map<String, List<String>> protocolMap = mapInterceptors();
        Map<String, List<Class<?>>> result = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : protocolMap.entrySet()) {
            String protocol = entry.getKey();
            for (String name : entry.getValue()) {
                // Same grouping as getLoadedInstances, resolved to extension classes instead of
                // instances.
                putIntoMap(protocol, interceptorLoader.getExtensionClass(name), result);
            }
        }

        return Collections.unmodifiableMap(result);
    }

    private static Map<String, List<String>> mapInterceptors() {

        ExtensionLoader<ConnectorInterceptor> interceptorLoader = ExtensionLoader.getExtensionLoader(ConnectorInterceptor.class);
        Set<String> names = interceptorLoader.getLoadedExtensions();

        Map<String, List<String>> result = new HashMap<>();
        for (String name : names) {
            String[] infos = name.split(":");
            // The part before the first colon is the protocol. E.g. "http:auth" goes to "http",
            // "a:b:c" to "a", and "auth" to "core".
            String protocol = (infos.length > 1) ? infos[0] : DEFAULT_INTERCEPTOR_PROTOCOL;
            putIntoMap(protocol, name, result);
        }

        return Collections.unmodifiableMap(result);
    }

    private static <T> void putIntoMap(String key, T value, Map<String, List<T>> map) {
        // Creates the list for a key the first time it is seen, so values for one key accumulate
        // in insertion order.
        if (!map.containsKey(key)) {
            map.put(key, new ArrayList<>());
        }
        map.get(key).add(value);
    }

    private ConnectorInterceptorLoader() {
    }
}
