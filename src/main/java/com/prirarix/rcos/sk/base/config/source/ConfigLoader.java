/*
 * Contract for configuration sources that each return a string key-value map and are ranked
 * through Spring's Ordered. The ORDER_* constants, spaced from 0 to 300, give each built-in source
 * a fixed rank, with room for others in between.
 */
package com.prirarix.rcos.sk.base.config.source;

import com.prirarix.rcos.sk.base.config.ConfigInitializerContext;

import java.util.Map;

import org.springframework.core.Ordered;

/**
 * 
 * Description: config属性加载器
 *
 */
public interface ConfigLoader extends Ordered {

    /**
     * The file suffix matched by the classpath resource patterns.
     */
    String CONFIG_FILE_SUFFIX = ".properties";

    int ORDER_CLASSPATH = 0;

    int ORDER_PROFILE_CLASSPATH = 50;

    int ORDER_EXTERNAL = 100;

    int ORDER_ENVIROMENT = 200;

    int ORDER_CMD_ARG = 300;

    /**
     * 
     * Description: 加载Map&lt;String, String&gt;
     * 
     * @param context 初始化类加载器上下文。不为null。
     * @return Map&lt;String, String&gt; key-value
     */
    Map<String, String> load(ConfigInitializerContext context);
}
