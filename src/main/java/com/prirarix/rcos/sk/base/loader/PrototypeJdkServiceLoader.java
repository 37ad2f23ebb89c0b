package com.prirarix.rcos.sk.base.loader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ServiceLoader;

import org.springframework.util.Assert;

/**
 * Description: 通过 JDK ServiceLoader (META-INF/services/) 加载 SPI 实现, 每次调用都创建新的实例
 */
public final class PrototypeJdkServiceLoader {

    private PrototypeJdkServiceLoader() {
    }

    /**
     * 加载接口的全部实现, 没有实现时返回空集合
     *
     * @param serviceClass SPI 接口
     * @param <T> 接口类型
     * @return 新创建的实现实例
     */
    public static <T> Collection<T> loadPrototypeService(Class<T> serviceClass) {
        Assert.notNull(serviceClass, "serviceClass不能为空");
        ClassLoader classLoader = serviceClass.getClassLoader() != null ? serviceClass.getClassLoader()
                : PrototypeJdkServiceLoader.class.getClassLoader();
        Collection<T> services = new ArrayList<>();
        for (T service : ServiceLoader.load(serviceClass, classLoader)) {
            services.add(service);
        }
        return services;
    }
}
