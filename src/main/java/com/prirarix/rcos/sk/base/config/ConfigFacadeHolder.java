/*
 * Keeps one process-wide ConfigFacade in a static field. register sets it once, getFacade hands it
 * out, and release clears it so that register can be called again. isInitialized lets callers test
 * for it without catching an exception.
 */
package com.prirarix.rcos.sk.base.config;

import org.springframework.util.Assert;

/**
 * Description: 配置接口使用该类注册/获得 持有
 * 
 */
public class ConfigFacadeHolder {
    
    private static ConfigFacade facade;
    
    private ConfigFacadeHolder() {
        
    }
    
    /**
     * 注册一个配置门面
     * @param facade 配置门面对象
     */
    public static void register(ConfigFacade facade) {
        Assert.notNull(facade, "facade is not null");
        // A second register without a release in between fails here, which keeps the first
        // registered facade in place.
        if (ConfigFacadeHolder.facade != null) {
            throw new IllegalStateException("ConfigFacadeHolder.facade字段已经赋值，不能重复赋值");
        }
        ConfigFacadeHolder.facade = facade; 
    }
    
    /**
     * Config模块是否已初始化
     * 
     * @return 是否初始化
     */
    public static boolean isInitialized() {
        return facade != null;
    }

    /**
     * 获得配置门面对象
     * @return 配置门面
     */
    public static ConfigFacade getFacade() {
        // The field is read once into a local, so the null check and the return see the same
        // value.
        ConfigFacade fac =  ConfigFacadeHolder.facade;
        if (fac == null) {
            throw new IllegalStateException("ConfigFacade尚未初始化");
        }
        return fac;
    }
    
    /**
     * 释放注册的config模块
     */
    public static void release() {
        // Releasing when nothing is registered is treated as an error, not as a no-op.
        if (facade == null) {
            throw new IllegalStateException("ConfigFacade尚未初始化");
        }
        facade = null;
    }
}
