/*
 * Looks up a key across all MessageI18nSourceHandler implementations from the prototype service
 * loader, taking the first non-blank value, and fills MessageFormat placeholders when arguments
 * are given. If no handler resolves the key, any handler that allows missing keys turns the miss
 * into a warning string. Otherwise the miss is an IllegalArgumentException whose message contains
 * "code is illegal", which SkyEngineSpringMessageSource checks for.
 */
package com.prirarix.rcos.sk.base.i18n;

import com.prirarix.rcos.sk.base.loader.PrototypeJdkServiceLoader;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.Properties;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

/**
 * Description: 该类提供根据locale资源国际化文本
 */
public class MessageI18nResolver {

    private static final Collection<MessageI18nSourceHandler> I18N_SOURCE_HANDLERS =
            PrototypeJdkServiceLoader.loadPrototypeService(MessageI18nSourceHandler.class);

    private MessageI18nResolver() {
    }

    /**
     * 根据提供的信息解析国际化文本
     *
     * @param locale 该国际化文本的国际化资源，不能为null
     * @param key    该国际化文本索引名，不能为空字符串
     * @param args   该国际化文本中参数占位符的实际参数
     * @return 国际化文本
     * @throws IOException 如果出现I/O异常则抛出该异常
     */
    static String resolveI18nMessage(Locale locale, String key, Object... args) throws IOException {
        Assert.notNull(locale, "locale is null");
        Assert.hasText(key, "code must have text");

        String messageValue = findValueByLocaleAndCode(locale, key);

        if (StringUtils.isNotBlank(messageValue)) {

            // With null or empty args the value is returned unformatted, so its quotes and braces
            // stay as written.
            if (!ArrayUtils.isEmpty(args)) {
                return convertMessageValue(messageValue, args);
            } else {
                return messageValue;
            }

        } else {
            String message = "code is illegal, code is : [" + key + "], locale is[" + locale + "]";
            if (isExistHandlerAllowKeyNotFound()) {
                // Example: key name with locale zh_CN returns "name Warn:code is illegal, code is
                // : [name], locale is[zh_CN]".
                return key + " Warn:" + message;
            }

            throw new IllegalArgumentException(message);
        }
    }

    static String findValueByLocaleAndCode(Locale locale, String code) throws IOException {
        Assert.notNull(locale, "locale is null");
        Assert.hasText(code, "code must have text");
        // Handlers are checked in the loader's iteration order, and the first non-blank value
        // wins. A blank value falls through to the next handler, and each handler must return
        // non-null Properties.
        for (MessageI18nSourceHandler i18nSourceHandler : I18N_SOURCE_HANDLERS) {
            Properties properties = i18nSourceHandler.getPropertiesByLocale(locale);
            Assert.notNull(properties, "perperties cannot be null.");
            String messageValue = properties.getProperty(code);
            if (StringUtils.isNotBlank(messageValue)) {
                return messageValue;
            }
        }
        return null;
    }

    private static String convertMessageValue(String messageValue, Object[] args) {
        String replaceValue = messageValue;
        if (replaceValue.contains("'")) {
            // 单引号在MessageFormat中是转义符，先替换为临时占位符，格式化后再还原
            replaceValue = replaceValue.replaceAll("'", "i18n_temp_replace_char");
        }
        try {
            // Example: "it's {0}" becomes "iti18n_temp_replace_chars {0}", is formatted with ["x"]
            // to "iti18n_temp_replace_chars x", and is restored to "it's x".
            String result = MessageFormat.format(replaceValue, args);
            if (result.contains("i18n_temp_replace_char")) {
                result = result.replaceAll("i18n_temp_replace_char", "'");
            }
            return result;
        } catch (IllegalArgumentException e) {
            // A malformed pattern, such as an unclosed brace, is rethrown with the substituted
            // pattern and the arguments included in the message.
            throw new IllegalArgumentException("解析国际化异常信息失败; messageValue=" + replaceValue + ", args=" + Arrays.toString(args), e);
        }
    }

    /**
     * 判断是否存在handler允许找不到国际化key对应的值
     * @return boolean/true：存在handler允许找不到/false：不存在handler允许找不到
     */
    private static boolean isExistHandlerAllowKeyNotFound() {
        // Returns true as soon as one handler allows missing keys; this is consulted only after
        // the lookup has failed.
        for (MessageI18nSourceHandler i18nSourceHandler : I18N_SOURCE_HANDLERS) {
            if(i18nSourceHandler.allowKeyNotFound()) {
                return true;
            }
        }
        return false;
    }
}
