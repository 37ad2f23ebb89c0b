/*
 * Exposes the process environment variables as a configuration source at order 200; the context is
 * only null-checked, and values are returned as they are, without decryption.
 */
package com.prirarix.rcos.sk.base.config.source.impl;

import com.prirarix.rcos.sk.base.config.ConfigInitializerContext;
import com.prirarix.rcos.sk.base.config.source.ConfigLoader;

import java.util.Map;

import org.springframework.util.Assert;

/**
 * 
 * Description: 外部环境变量加载器
 *
 */
public class SystemEnviromentConfigLoader implements ConfigLoader {

    @Override
    public Map<String, String> load(ConfigInitializerContext context) {
        Assert.notNull(context, "context cannot be null.");
        // System.getenv returns an unmodifiable map.
        return System.getenv();
    }

	@Override
	public int getOrder() {
		return ORDER_ENVIROMENT;
	}
}
