package com.prirarix.rcos.sk.base.i18n;

/**
 * Description: Locale相关国际化解析提供组件
 *
 */
public interface LocaleI18nResolveProvider {

    /**
     * 解析国际化文本
     * @param key 该国际化文本索引名
     * @param args 该国际化文本中参数占位符的实际参数
     * @return 国际化文本
     */
    String resolve(String key, String... args);

}
