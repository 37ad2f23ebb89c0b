package com.prirarix.rcos.sk.base.i18n.util;

import java.util.Locale;

import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * Description: i18n 文件对象
 *
 */
public class I18nFile {

    /**
     * Null only for instances made by valueOf(Locale); valueOf(String, Locale) always stores
     * non-blank text.
     */
    @Nullable
    private final String msgKeyPart;

    private final Locale locale;

    /**
     * Private, so the two valueOf factories are the only way in, and locale is never null.
     */
    private I18nFile(@Nullable String msgKeyPart, Locale locale) {
        this.msgKeyPart = msgKeyPart;
        this.locale = locale;
    }

    /**
     * 获取文件名称的前缀部分
     *
     * @return 前缀
     */
    public String getMsgKeyPart() {
        return this.msgKeyPart;
    }

    /**
     * 功能描述:获取文件对应的语言区域
     *
     * @return 语言区域
     */
    public Locale getLocale() {
        return this.locale;
    }

    /**
     * 静态创建方法
     *
     * @param locale 语言区域对象
     * @return 创建出的实例对象
     */
    public static I18nFile valueOf(Locale locale) {
        Assert.notNull(locale, "locale is not null");
        return new I18nFile(null, locale);
    }

    /**
     * 静态创建方法
     *
     * @param msgKeyPart 文件名称的前缀部分
     * @param locale 语言区域对象
     * @return 创建出的实例对象
     */
    public static I18nFile valueOf(String msgKeyPart, Locale locale) {
        Assert.hasText(msgKeyPart, "msgKeyPart is not null");
        Assert.notNull(locale, "locale is not null");
        return new I18nFile(msgKeyPart, locale);
    }
}
