package com.prirarix.rcos.sk.base.i18n;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

/**
 * Description: 提供国际化多种来源获取形式，方便用户定制国际化Properties的获取，比如本地文件
 */
public interface MessageI18nSourceHandler {

    /**
     * 根据给定区域信息获取对应的i18n资源内容
     *
     * @param locale 区域信息，如果为null则抛出 {@linkPlain IllegalArgumentException}
     * @return i18n资源内容，不能为null
     * @throws IOException 如果出现I/O异常则抛出该异常
     */
    Properties getPropertiesByLocale(Locale locale) throws IOException;

    /**
     * 标识是否允许任意国际化key不能在国际化资源文件中能找到，如果返回true则找不到key时不抛出异常，而返回如下文本：
     * name Warn:code is illegal, code is : [name], locale is[zh_CN]
     *
     * @return 标识是否允许任意国际化key不能在国际化资源文件中能找到，如果返回true则允许，否则禁止
     */
    boolean allowKeyNotFound();
}
