/*
 * Immutable per-method override: the name, timeout and retries are fixed by the constructor. The
 * class does not override equals or hashCode, so a Set of MethodConfig keeps same-named entries as
 * separate elements.
 */
package com.prirarix.rcos.sk.connectkit.core.config;

/**
 * Description: 方法级配置, name 为 接口全名.方法名, 配置的超时和重试覆盖接口级配置
 */
public class MethodConfig {

    private final String name;

    private final Long timeout;

    private final Integer retries;

    public MethodConfig(String name, Long timeout, Integer retries) {
        this.name = name;
        this.timeout = timeout;
        this.retries = retries;
    }

    public String getName() {
        return name;
    }

    public Long getTimeout() {
        return timeout;
    }

    public Integer getRetries() {
        return retries;
    }
}
