/*
 * Runs first among context initializers (HIGHEST_PRECEDENCE) so configuration is loaded before the
 * context refreshes. If ConfigFacadeHolder is not yet initialized, it sets up a
 * ConfigLoaderInitializer with the external properties directory, the environment type, a new
 * ConfigFacadeImpl and Spring's active profiles, then calls init. In every case it adds the
 * post-processor that registers the facade and placeholder beans.
 */
package com.prirarix.rcos.sk.base.config.spring;

import com.prirarix.rcos.sk.base.config.ConfigFacadeHolder;
import com.prirarix.rcos.sk.base.config.ConfigLoaderInitializer;
import com.prirarix.rcos.sk.base.config.impl.ConfigFacadeImpl;
import com.prirarix.rcos.sk.base.env.Enviroment;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.base.util.PathArgLoader;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.Ordered;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.util.Assert;

/**
 * 
 * Description: 早期加载配置
 *
 */
public final class LoadPropertiesPreInitPhaseInitializer implements
        ApplicationContextInitializer<ConfigurableApplicationContext>, Ordered {

    private static final Logger LOGGER = LoggerFactory.getLogger(LoadPropertiesPreInitPhaseInitializer.class);

	@Override
	public void initialize(ConfigurableApplicationContext applicationContext) {
		Assert.notNull(applicationContext, "applicationContext is not null");

		// A facade already initialized, for example by an earlier context, is reused, but the
		// post-processor is still added so this context also gets the beans.
		if (!ConfigFacadeHolder.isInitialized()) {
			initConfigLoader(applicationContext);
		}
		
		applicationContext.addBeanFactoryPostProcessor(new ConfigFacadeFactoryBeanRegistryPostProcessor());
	}

	private void initConfigLoader(ConfigurableApplicationContext applicationContext) {
        String propertiesPath = PathArgLoader.loadPropertiesPath();
        LOGGER.info("解析系统的properties配置根目录：" + propertiesPath);

        // Active profiles are read at initialization time, including any given by
        // spring.profiles.active; profiles added to the environment later are not part of this
        // load.
        ConfigurableEnvironment env = applicationContext.getEnvironment();

        new ConfigLoaderInitializer()
                .externalDir(propertiesPath)
                .enviromentType(Enviroment.getEnviromentType())
                .configFacade(new ConfigFacadeImpl())
                .activeProfiles(env.getActiveProfiles())
                .init();
    }


    @Override
    public int getOrder() {
        return Ordered.HIGHEST_PRECEDENCE;
    }
}
