/*
 * Builder-style setup that, on init, runs each ConfigLoader found by service loading, in
 * OrderComparator order, and merges their maps. It then injects the result into the chosen facade
 * and registers that facade in ConfigFacadeHolder. The directory, environment type and facade must
 * be set before init, and the profiles default to empty. The environment type is stored
 * statically, so it is shared by all instances and the last setter call wins.
 */
package com.prirarix.rcos.sk.base.config;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.prirarix.rcos.sk.base.config.source.ConfigLoader;
import com.prirarix.rcos.sk.base.env.EnviromentType;
import com.prirarix.rcos.sk.base.loader.PrototypeJdkServiceLoader;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.core.OrderComparator;
import org.springframework.util.Assert;

/**
 * Description: 配置加载器初始化
 *
 */
public class ConfigLoaderInitializer {

    /**
     * Static and written by the instance setter, so getEnviromentType returns the value from
     * whichever builder set it last, or null before any call.
     */
    private static EnviromentType enviromentType;

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigLoaderInitializer.class);

    /**
     * Resolved once when the class initializes, and the same collection is reused by every init in
     * the process.
     */
    private static final Collection<ConfigLoader> CONFIG_LOADERS = PrototypeJdkServiceLoader
            .loadPrototypeService(ConfigLoader.class);

    private SourceInjectableConfigFacade configFacade;

    private String externalDir;

    private String[] activeProfileArr = new String[0];

    public ConfigLoaderInitializer externalDir(String externalDir) {
        Assert.hasText(externalDir, "config externalDir cannot be empty");

        this.externalDir = externalDir;
        return this;
    }

    public ConfigLoaderInitializer enviromentType(EnviromentType enviromentType) {
        Assert.notNull(enviromentType, "config enviromentType cannot be null");

        ConfigLoaderInitializer.enviromentType = enviromentType;
        return this;
    }

    public ConfigLoaderInitializer configFacade(SourceInjectableConfigFacade configFacade) {
        Assert.notNull(configFacade, "configFacade cannot be null");

        this.configFacade = configFacade;
        return this;
    }

    public ConfigLoaderInitializer activeProfiles(String[] activeProfileArr) {
        Assert.notNull(activeProfileArr, "activeProfileArr is not null");
        this.activeProfileArr = activeProfileArr;
        return this;
    }

    /**
     * 初始化所有的配置加载器
     */
    public synchronized void init() {
        Assert.hasText(externalDir, "externalDir not set.");
        Assert.notNull(enviromentType, "enviromentType not set.");
        Assert.notNull(configFacade, "configFacade not set.");

        // Only one initialization per process unless ConfigFacadeHolder.release is called first.
        if (ConfigFacadeHolder.isInitialized()) {
            throw new IllegalStateException("config module has been initialized.");
        }

        // Loaders run in sorted order, and a later loader overwrites keys from an earlier one; for
        // example, if the first sets a.b=1 and the second sets a.b=2, the merged value is 2.
        Map<String, String> configMap = loadAllConfig(buildConfigLoaderList());

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("最终合并后的配置信息为：[" + configMap + "]");
        }

        // Injection happens before registration, so any code that obtains the facade through the
        // holder already sees the loaded map.
        configFacade.injectLoadedConfigSource(configMap);

        // Read through the facade, so the logged value reflects the injected map and shows null
        // when the key is absent.
        LOGGER.info(
                "server_net.management.virtual_ip=" + configFacade.read("server_net.management.virtual_ip"));
        ConfigFacadeHolder.register(configFacade);
    }

    private Map<String, String> loadAllConfig(List<ConfigLoader> configLoaderList) {
        ConfigInitializerContext context = new ConfigInitializerContext(enviromentType, externalDir, activeProfileArr);

        Map<String, String> configMap = Maps.newHashMap();

        for (ConfigLoader configLoader : configLoaderList) {
            configMap.putAll(configLoader.load(context));
        }

        return configMap;
    }

    private List<ConfigLoader> buildConfigLoaderList() {
        List<ConfigLoader> configLoaderList = Lists.newArrayList();

        configLoaderList.addAll(CONFIG_LOADERS);

        // OrderComparator puts lower getOrder values first and loaders without an order last, so
        // higher-order loaders take precedence in the merge.
        Collections.sort(configLoaderList, OrderComparator.INSTANCE);
        return configLoaderList;
    }

    public static EnviromentType getEnviromentType() {
        return enviromentType;
    }

}
