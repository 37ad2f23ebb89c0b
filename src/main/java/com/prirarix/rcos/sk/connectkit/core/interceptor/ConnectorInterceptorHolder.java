/*
 * Keeps interceptor lists keyed two ways: by target class name, and by protocol for defaults, with
 * the "core" protocol group applying to every protocol. getInterceptors merges the class, core and
 * protocol lists, keeps those whose roles include the requested role, sorts them and wraps them in
 * a new chain.
 */
package com.prirarix.rcos.sk.connectkit.core.interceptor;

import com.google.common.collect.ImmutableList;
import com.prirarix.rcos.sk.connectkit.api.interceptor.ConnectorInterceptor;
import com.prirarix.rcos.sk.connectkit.api.interceptor.ConnectorInterceptorRole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.springframework.core.OrderComparator;
import org.springframework.util.Assert;

/**
 * Description: 拦截器保存器，保存不同协议的拦截器列表，以及默认的拦截器列表<br>
 *
 */
public class ConnectorInterceptorHolder {

    /**
     * store default interceptors, the key is the protocol name
     */
    private final ConcurrentMap<String, List<ConnectorInterceptor>> defaultInterceptorMap =
            new ConcurrentHashMap<>();

    /**
     * store interceptors, the key is the class name
     */
    private final ConcurrentMap<String, List<ConnectorInterceptor>> interceptorMap =
            new ConcurrentHashMap<>();

    public ConnectorInterceptorHolder() {
    }

    /**
     * 根据协议，角色获取对应的
     *
     * @param protocol 协议
     * @param role 角色
     * @param cls class类型
     * @return 匹配的拦截器
     */
    public ConnectorInterceptorChain getInterceptors(String protocol, ConnectorInterceptorRole role,
                                                     Class<?> cls) {
        Assert.hasText(protocol, "protocol cannot be empty");
        Assert.notNull(role, "interceptorRole can not be null");
        Assert.notNull(cls, "cls can not be null");

        // 获取对应的拦截器
        String targetCls = cls.getName();

        // Class-specific interceptors are looked up by the fully qualified class name.
        List<ConnectorInterceptor> clsInterceptors = nullOrEmptyList(interceptorMap.get(targetCls));

        // The "core" default group is added whatever protocol is asked for.
        List<ConnectorInterceptor> coreInterceptors =
                nullOrEmptyList(defaultInterceptorMap.get(ConnectorInterceptorLoader.DEFAULT_INTERCEPTOR_PROTOCOL));
        List<ConnectorInterceptor> protocolDefaultInterceptors =
                nullOrEmptyList(defaultInterceptorMap.get(protocol));

        List<ConnectorInterceptor> result = new ArrayList<>();

        // 重新整理拦截器
        List<ConnectorInterceptor> allInterceptors = new ArrayList<>(clsInterceptors);
        allInterceptors.addAll(coreInterceptors);
        allInterceptors.addAll(protocolDefaultInterceptors);

        // 筛选器可以处理的拦截器
        for (ConnectorInterceptor connectorInterceptor : allInterceptors) {
            // 筛选角色
            ConnectorInterceptorRole[] interceptorRoles = connectorInterceptor.getInterceptorRole();
            // An interceptor declaring several roles is added once for this role; the break stops
            // further matches.
            for (ConnectorInterceptorRole interceptorRole : interceptorRoles) {
                if (role == interceptorRole) {
                    result.add(connectorInterceptor);
                    break;
                }
            }
        }

        // OrderComparator decides the final order. Collections.sort is stable, so equal orders
        // keep the class, core, protocol sequence.
        Collections.sort(result, OrderComparator.INSTANCE);
        // A new chain is built on every call because a chain holds per-invocation progress. The
        // immutable copy also keeps the chain unaffected by later changes to the holder's lists.
        return new ConnectorInterceptorChain(ImmutableList.copyOf(result));
    }

    public void setInterceptors(Map<String, List<ConnectorInterceptor>> interceptorMap) {
        Assert.notNull(interceptorMap, "interceptorMap can not be null");
        // Entries are merged in: a key already present gets its list replaced, and other keys
        // stay.
        this.interceptorMap.putAll(interceptorMap);
    }

    public void setDefaultInterceptors(Map<String, List<ConnectorInterceptor>> interceptors) {
        Assert.notNull(interceptors, "interceptors can not be null");
        // Same merge rule for the protocol-keyed defaults; the holder looks up keys such as "core"
        // here.
        this.defaultInterceptorMap.putAll(interceptors);
    }

    /**
     * Turns a missing map entry into an empty list so the merge above needs no null checks.
     */
    private List<ConnectorInterceptor> nullOrEmptyList(List<ConnectorInterceptor> list) {
        if (list == null) {
            return Collections.emptyList();
        }

        return list;
    }
}
