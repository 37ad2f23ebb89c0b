/*
 * Supplies the base classpath layer at order 0: every .properties file directly inside a config
 * folder on any classpath root, read, merged and decrypted by AbstractResourceConfigLoader.
 */
package com.prirarix.rcos.sk.base.config.source.impl;

import com.prirarix.rcos.sk.base.config.ConfigInitializerContext;

import org.springframework.core.io.Resource;
import org.springframework.util.Assert;

/**
 * 
 * Description: classpath加载器。加载所有classpath目录下config文件夹的配置文件
 *
 */
public class ClasspathConfigLoader extends AbstractResourceConfigLoader {

    @Override
    protected Resource[] loadResources(ConfigInitializerContext context) {
        Assert.notNull(context, "context cannot be null.");
        return ClasspathResourceResolver.resolveByDir("config");
    }

	@Override
	public int getOrder() {
		return ORDER_CLASSPATH;
	}
}
