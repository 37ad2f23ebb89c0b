/*
 * Adapts MessageI18nResolver to Spring's MessageSource. Each lookup calls resolveI18nMessage and
 * tells a missing key apart from other IllegalArgumentExceptions by the "code is illegal" text in
 * the exception message. On a missing key, the default-message variant returns def, the strict
 * variant throws NoSuchMessageException, and the resolvable variant tries each code before falling
 * back.
 */
package com.prirarix.rcos.sk.base.i18n;

import java.io.IOException;
import java.util.Locale;

import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceResolvable;
import org.springframework.context.NoSuchMessageException;
import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * Description: 重写获取国际化实例方法
 *
 *
 */
public class SkyEngineSpringMessageSource implements MessageSource {


    @Override
    public String getMessage(String key, @Nullable Object[] args, @Nullable String def, Locale locale) {
        Assert.hasText(key, "code is not empty");
        Assert.notNull(locale, "local is not null");

        try {
            return MessageI18nResolver.resolveI18nMessage(locale, key, args);
        } catch (IOException e) {
            throw new RuntimeException("处理系统配置时出现异常", e);
        } catch (IllegalArgumentException ex) {
            // If a handler allows missing keys, the resolver returns a warning string instead of
            // throwing, so def is not used in that case.
            if (ex.getMessage().contains("code is illegal")) {
                return def;
            }
            throw ex;
        }
    }

    @Override
    public String getMessage(String key, @Nullable Object[] args, Locale locale) throws NoSuchMessageException {
        Assert.hasText(key, "code is not empty");
        Assert.notNull(locale, "local is not null");

        try {
            return MessageI18nResolver.resolveI18nMessage(locale, key, args);
        } catch (IOException e) {
            throw new RuntimeException("处理系统配置时出现异常", e);
        } catch (IllegalArgumentException ex) {
            if (ex.getMessage().contains("code is illegal")) {
                // The strict variant turns a missing key into Spring's NoSuchMessageException,
                // while other IllegalArgumentExceptions, such as a bad pattern, propagate
                // unchanged.
                throw new ExtendedNoSuchMessageException(key, locale, ex);
            }
            throw ex;
        }
    }


    @Override
    public String getMessage(MessageSourceResolvable resolvable, Locale locale) throws NoSuchMessageException {
        Assert.notNull(resolvable, "resolvable is not null");
        Assert.notNull(locale, "locale is not null");
        String[] codes = resolvable.getCodes();
        Assert.notEmpty(codes, "code不能为空");
        // Codes are tried in order; the resolvable's default message is used when none resolves.
        for (String code : codes) {
            // A null default makes an unresolved code return null, which moves the loop on to the
            // next code.
            String message = getMessage(code, resolvable.getArguments(), null, locale);
            if (message != null) {
                return message;
            }
        }
        if (resolvable.getDefaultMessage() != null) {
            return resolvable.getDefaultMessage();
        }
        // Reached only when no code resolved and there is no default message; retrying the first
        // code through the strict variant turns the miss into a NoSuchMessageException.
        return getMessage(codes[0], resolvable.getArguments(), locale);
    }

    private static final class ExtendedNoSuchMessageException  extends NoSuchMessageException {

        private static final long serialVersionUID = 3291523043381290401L;

        ExtendedNoSuchMessageException(String key, Locale locale, Throwable exception) {
            super(key, locale);
        }
    }
}
