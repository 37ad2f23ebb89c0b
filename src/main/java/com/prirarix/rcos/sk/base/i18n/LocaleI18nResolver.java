/*
 * Static entry point for localized text; every call goes to one LocaleI18nResolveProvider, loaded
 * once from the singleton service loader when this class is initialized.
 */
package com.prirarix.rcos.sk.base.i18n;

import com.prirarix.rcos.sk.base.loader.SingletonJdkServiceLoader;

import org.springframework.util.Assert;

/**
 * Description: 该类提供根据locale资源国际化文本
 */
public class LocaleI18nResolver {

    private static final LocaleI18nResolveProvider PROVIDER = SingletonJdkServiceLoader.loadSingletonService(LocaleI18nResolveProvider.class);

    private LocaleI18nResolver() {

    }

    /**
     * 解析国际化文本
     * @param key 该国际化文本索引名
     * @param args 该国际化文本中参数占位符的实际参数
     * @return 国际化文本
     */
    public static String resolve(String key, String... args) {
        Assert.hasText(key, "key is not empty");
        // args may be empty, which returns the raw text, but it must not be null.
        Assert.notNull(args, "args is not null");

        return PROVIDER.resolve(key, args);
    }

}
