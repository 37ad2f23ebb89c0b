/*
 * Resolves a key for the current thread's locale, or the default locale, through
 * MessageI18nResolver, and rethrows IOException unchecked.
 */
package com.prirarix.rcos.sk.base.i18n;

import java.io.IOException;

import org.springframework.util.Assert;

/**
 * Description: 默认属性配置文件处理
 *
 */
public class DefaultLocaleI18nResolveProvider implements LocaleI18nResolveProvider {
    @Override
    public String resolve(String key, String... args) {
        Assert.hasText(key, "key is not empty");
        Assert.notNull(args, "args is not null");

        try {
            // The cast passes the String array as the whole varargs array, not as one argument.
            return MessageI18nResolver.resolveI18nMessage(SkyEngineLocaleHolder.getInstance().getLocale(), key, (Object[]) args);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
