/*
 * Replaces ${name} placeholders in text with values read from the shared config facade. A strict
 * mode rejects unknown names, and a lenient mode leaves them in place. Both modes use one of two
 * preconfigured Spring helpers, which hands each placeholder name to a small resolver that looks
 * it up.
 */
package com.prirarix.rcos.sk.connectkit.core.util;

import com.prirarix.rcos.sk.base.config.ConfigFacadeHolder;
import com.prirarix.rcos.sk.base.util.StringUtils;

import org.springframework.lang.Nullable;
import org.springframework.util.Assert;
import org.springframework.util.PropertyPlaceholderHelper;

/**
 * Description: 配置项工具类
 *
 */
public class ConfigPropertyUtil {

    private static final String PLACEHOLDER_PREFIX = "${";

    private static final String PLACEHOLDER_SUFFIX = "}";

    /**
     * Separates a fallback value: "${port:8080}" yields 8080 when the facade has no value for
     * port.
     */
    private static final String PLACEHOLDER_VALUE = ":";

    /**
     * Unresolvable placeholders are not ignored, so an unknown name with no fallback makes
     * replacePlaceholders throw IllegalArgumentException.
     */
    private static final PropertyPlaceholderHelper STRICT_HELPER =
            new PropertyPlaceholderHelper(PLACEHOLDER_PREFIX, PLACEHOLDER_SUFFIX, PLACEHOLDER_VALUE, false);

    private static final PropertyPlaceholderHelper NON_STRICT_HELPER =
            new PropertyPlaceholderHelper(PLACEHOLDER_PREFIX, PLACEHOLDER_SUFFIX, PLACEHOLDER_VALUE, true);

    private ConfigPropertyUtil() {
    }

    /**
     * 替换配置占位符,值未替换的配置占位符将抛出异常
     *
     * @param text 待替换文本
     * @return 返回替换文本结果
     */
    public static String resolvePlaceholders(@Nullable String text) {
        return resolvePlaceholders(text, false);
    }

    /**
     * 替换配置占位符
     *
     * @param text 待替换文本
     * @param nonStrict 是否非严格模式,非严格模式未替换的占位符将按原值输出
     * @return 返回替换文本结果
     */
    public static String resolvePlaceholders(@Nullable String text, boolean nonStrict) {
        // Null, empty or whitespace-only text is returned as given, without consulting the facade.
        if (StringUtils.isBlank(text)) {
            return text;
        } else {
            return (nonStrict ? NON_STRICT_HELPER : STRICT_HELPER).replacePlaceholders(text, new ConfigPropertyPlaceHolderResolver());
        }
    }


    /**
     * 占位符解析
     *
     */
    private static class ConfigPropertyPlaceHolderResolver implements PropertyPlaceholderHelper.PlaceholderResolver {

        /**
         * 解析占位符
         *
         * @param placeholderName 占位符名称
         * @return 返回占位符名称對應的值
         */
        @Override
        @Nullable
        public String resolvePlaceholder(String placeholderName) {
            Assert.notNull(placeholderName, "placeholderName cannot be null");

            // A null result counts as unresolved, which triggers the fallback value or the strict
            // or lenient handling.
            return ConfigFacadeHolder.getFacade().read(placeholderName);
        }
    }

}
