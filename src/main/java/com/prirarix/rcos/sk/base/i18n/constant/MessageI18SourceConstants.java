/*
 * Shared names for message-file lookup: the classpath pattern for candidate files, the stricter
 * regular expression a path must satisfy, the read encoding and the brace characters checked in
 * placeholders. Under PATTERN_STR, "i18N/messages_zh_CN.properties" and
 * "i18N/messages_app_en.properties" match, but "i18N/messages.properties" does not, since a
 * two-letter lowercase segment is required.
 */
package com.prirarix.rcos.sk.base.i18n.constant;

/**
 * Description: 国际化信息标识类。不允许有变更内容。
 *
 */
public final class MessageI18SourceConstants {
    /** PREFIX */
    public static final String MESSAGES_PREFIX = "i18N/messages";

    /** MESSAGES_SUFFIX */
    public static final String MESSAGES_SUFFIX = ".properties";

    /** REPLACE_CHAR */
    public static final String REPLACE_CHAR = "i18n_temp_replace_char";

    /** SINGLE_QUOTATION_MARK */
    public static final String SINGLE_QUOTATION_MARK = "'";

    /** DEFAULT_I18N_RESOURCE_PATTERN */
    public static final String DEFAULT_I18N_RESOURCE_PATTERN = "**/i18N/messages*.properties";

    /** UNDERLINE */
    public static final String UNDERLINE = "_";

    /** UTF8 */
    public static final String UTF8 = "UTF-8";

    /** LEFT_BRACKET */
    public static final Character LEFT_BRACKET = '{';

    /** RIGHT_BRACKET */
    public static final Character RIGHT_BRACKET = '}';

    /**
     * 正则表达式
     */
    public static final String PATTERN_STR = "i18N/messages(_[a-z]+)*(_[a-z][a-z]){1}(_[A-Z][A-Z])?.properties";

    /**
     * i18N
     */
    public static final String I18N = "i18N";

    private MessageI18SourceConstants() {

    }
}
