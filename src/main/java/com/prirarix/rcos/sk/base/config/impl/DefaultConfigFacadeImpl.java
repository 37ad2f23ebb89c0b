/*
 * Minimal facade that looks up exact keys in the injected map. Every other ConfigFacade operation
 * throws UnsupportedOperationException, so callers that need prefix, array, bean or Properties
 * reads must use a subclass that overrides them.
 */
package com.prirarix.rcos.sk.base.config.impl;

import com.prirarix.rcos.sk.base.config.AbstractConfigFacadeImpl;

import java.util.Map;
import java.util.Properties;

import org.springframework.util.Assert;

/**
 * Description: 默认配置实现，仅支持按键读取配置
 * 
 */
public class DefaultConfigFacadeImpl extends AbstractConfigFacadeImpl {

    @Override
    public <T> T readBean(String prefix, Class<T> beanClass) {
        throw new UnsupportedOperationException("unsupport operation readBean.");
    }

    @Override
    public Map<String, String> readByPrefix(String prefix) {
        throw new UnsupportedOperationException("unsupport operation readByPrefix.");
    }

    @Override
    public String read(String key) {
        Assert.hasText(key, "key is not empty");
        
        // A key must also pass the prefix format check, so ".a" or "a..b" is rejected with
        // IllegalArgumentException before lookup; a key that is absent returns null.
        checkPrefix(key);
        return getLoadedConfigMap().get(key);
    }

    @Override
    public String[] readArray(String key) {
        throw new UnsupportedOperationException("unsupport operation readArray.");
    }

    @Override
    public Properties toProperties() {
        throw new UnsupportedOperationException("unsupport operation toProperties.");
    }

}
