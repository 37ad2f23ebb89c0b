/*
 * Spring FactoryBean that hands out the ConfigFacade kept by ConfigFacadeHolder as a singleton
 * bean of type ConfigFacade, and calls ConfigFacadeHolder.release when the container destroys it.
 * It creates nothing itself, so the holder must be filled before the bean is first requested.
 */
package com.prirarix.rcos.sk.base.config.spring;

import com.prirarix.rcos.sk.base.config.ConfigFacade;
import com.prirarix.rcos.sk.base.config.ConfigFacadeHolder;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.FactoryBean;

/**
 * 
 * Description: ConfigFacade注入到spring容器的包装bean工厂
 *
 */
public class ConfigFacadeFactoryBean implements FactoryBean<ConfigFacade>, DisposableBean {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigFacadeFactoryBean.class);

    @Override
    public ConfigFacade getObject() throws Exception {
        // Returns whatever the holder has at first request; since isSingleton is true, Spring
        // caches that instance.
        return ConfigFacadeHolder.getFacade();
    }

    @Override
    public void destroy() throws Exception {
        LOGGER.info("销毁ConfigFacade");
        ConfigFacadeHolder.release();
    }
    @Override
    public Class<?> getObjectType() {
        return ConfigFacade.class;
    }
    @Override
    public boolean isSingleton() {
        return true;
    }
}
