/*
 * Registers three beans for any Spring configuration class that extends this one: an
 * ImplicitArgumentFactoryBean under the name "ImplicitArgument", a TimeProviderFactoryBean under
 * the name "TimeProviderFactoryBean", and a SafeInitInitializer. The initializer has no explicit
 * name, so Spring uses its method name, initInitializer. Other beans can ask for the first two by
 * name.
 */
package com.prirarix.rcos.sk.base.spring.support;

import com.prirarix.rcos.sk.base.parameter.ImplicitArgumentFactoryBean;
import com.prirarix.rcos.sk.base.spring.SafeInitInitializer;
import com.prirarix.rcos.sk.base.time.TimeProviderFactoryBean;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Description: 基础包的spring配置支持，spring配置类可以继承这个类以获取基础包中spring bean支持
 *
 */
@Configuration
public class BaseConfigurationSupport {

    /**
     * 构造注入ImplicitArgument
     *
     * @return ImplicitArgument工厂类
     */
    @Bean(name = "ImplicitArgument")
    protected ImplicitArgumentFactoryBean argumentFactoryBean() {
        return new ImplicitArgumentFactoryBean();
    }

    /**
     * 构造注入工厂类
     *
     * @return TimeProvider工厂类
     */
    @Bean(name = "TimeProviderFactoryBean")
    protected TimeProviderFactoryBean timeProviderFactoryBean() {
        return new TimeProviderFactoryBean();
    }

    /**
     * 注入初始化类
     *
     * @return 安全bean初始化类
     */
    @Bean
    protected SafeInitInitializer initInitializer() {
        return new SafeInitInitializer();
    }
}
