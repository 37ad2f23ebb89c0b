/*
 * Scans the classpath under the com.prirarix.rcos package tree for classes marked with
 * SpringBootSource. It loads each match with Class.forName and returns the loaded classes as an
 * array. A match that cannot be loaded stops the whole scan with an IllegalStateException.
 */
package com.prirarix.rcos.sk.base.springboot;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;

/**
 * Description: SpringBoot应用上下文配置扫描类
 *
 */
public class ContextSourceLoader {

    /**
     * The private constructor keeps the class from being instantiated; callers use the static
     * method.
     */
    private ContextSourceLoader() {

    }

    /**
     * 扫描获得指定包下所有包含@SpringBootSource注解的类
     *
     * @return 包含@SpringBootSource注解的类数组
     */
    public static Class<?>[] loadContextSources() {
        // Passing false turns off Spring's default component filters, so only the annotation
        // include filter below decides what matches.
        ClassPathScanningCandidateComponentProvider provider = new ClassPathScanningCandidateComponentProvider(false);

        provider.addIncludeFilter(new AnnotationTypeFilter(SpringBootSource.class));
        // Scans com.prirarix.rcos and all its subpackages; no match gives an empty array.
        Set<BeanDefinition> candidateComponents = provider.findCandidateComponents("com.prirarix.rcos");

        List<Class<?>> classList = new ArrayList<>();

        for (BeanDefinition beanDefinition : candidateComponents) {
            String beanClassName = beanDefinition.getBeanClassName();
            Class<?> contextSourceClass = loadContextSourceClass(beanClassName);
            // The annotation is checked again on the loaded Class, because the scanner matched on
            // class-file metadata rather than on a loaded class.
            if (!contextSourceClass.isAnnotationPresent(SpringBootSource.class)) {
                continue;
            }
            classList.add(contextSourceClass);
        }

        return classList.toArray(new Class<?>[0]);
    }

    /**
     * Class.forName also runs the class's static initializers. A ClassNotFoundException is
     * rethrown unchecked with the name that failed.
     */
    private static Class<?> loadContextSourceClass(String beanClassName) {
        try {
            return Class.forName(beanClassName);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("根据beanClassName获取Class异常，beanClassName[" + beanClassName + "]", e);
        }
    }
}
