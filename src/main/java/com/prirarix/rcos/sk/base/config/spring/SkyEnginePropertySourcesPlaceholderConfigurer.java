/*
 * Placeholder configurer that takes its local properties from the ConfigFacade instead of
 * configured locations, so ${...} in bean definitions resolves against the loaded configuration.
 */
package com.prirarix.rcos.sk.base.config.spring;

import com.prirarix.rcos.sk.base.config.ConfigFacadeHolder;

import java.io.IOException;
import java.util.Properties;

import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;

/**
 * 
 * Description: 从ConfigFacade加载spring占位符解析属性到Environment
 * 
 */
class SkyEnginePropertySourcesPlaceholderConfigurer extends PropertySourcesPlaceholderConfigurer {

    @Override
    protected Properties mergeProperties() throws IOException {
        // Runs during bean factory post-processing and needs ConfigFacadeHolder to be filled by
        // then.
        return ConfigFacadeHolder.getFacade().toProperties();
    }
}
