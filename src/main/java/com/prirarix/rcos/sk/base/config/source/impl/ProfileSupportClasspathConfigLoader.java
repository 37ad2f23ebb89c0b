/*
 * Loads profile-specific classpath files at order 50: for each active profile in the context, the
 * .properties files directly under config/<profile>. Resources are listed in profile order, so
 * with profiles "dev" then "test", a key in config/test overrides the same key in config/dev when
 * the base class merges them.
 */
package com.prirarix.rcos.sk.base.config.source.impl;

import com.google.common.collect.Lists;
import com.prirarix.rcos.sk.base.config.ConfigInitializerContext;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.core.io.Resource;

/**
 * 
 * Description: 支持profile的classpath文件加载器
 *
 */
public class ProfileSupportClasspathConfigLoader extends AbstractResourceConfigLoader {
    
    @Override
    protected Resource[] loadResources(ConfigInitializerContext context) {
        List<Resource> resList = Lists.newLinkedList();
        String[] activeProfileArr = context.getActiveProfileArr();
        // With no active profiles an empty array is returned, which load turns into an empty map.
        if (ArrayUtils.isEmpty(activeProfileArr)) {
            return new Resource[0];
        }
        for (int i = 0, n = activeProfileArr.length; i < n; i++) {
            Resource[] subRes = ClasspathResourceResolver.resolveByDir("config/" + activeProfileArr[i]);
            for (Resource res: subRes) {
                resList.add(res);
            }
        }
        return resList.toArray(new Resource[resList.size()]);
    }
    
    @Override
    public int getOrder() {
        return ORDER_PROFILE_CLASSPATH;
    }
}
