package com.prirarix.rcos.sk.base.config.source.impl;

import com.prirarix.rcos.sk.base.config.source.ConfigLoader;

import java.io.IOException;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.util.Assert;

/**
 * 
 * Description: classpath查找property文件
 *
 */
final class ClasspathResourceResolver {

    static Resource[] resolveByDir(String dir) {
        Assert.hasText(dir, "dir is not empty");
        ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        String locationPattern = ResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX +
                dir + "/" + "*" + ConfigLoader.CONFIG_FILE_SUFFIX;
        try {
            return resolver.getResources(locationPattern);
        } catch (IOException e) {
            // Lookup failures are rethrown unchecked, so callers declare no IOException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Private constructor: the class holds only a static helper and is not instantiated.
     */
    private ClasspathResourceResolver() {
    }
}
