/*
 * Turns an i18n message resource path into an I18nFile holding a locale and an optional key
 * prefix, and separately tests whether a name looks like such a resource. parseI18nFile checks the
 * fixed "i18N/messages" start and ".properties" end, then splits the middle on underscores. It
 * reads the locale from the last one or two segments and joins anything before them into the
 * prefix. isMessagesFileMatch does not use the parser and relies only on MESSAGES_PATTERN.
 */
package com.prirarix.rcos.sk.base.i18n.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.util.Assert;

/**
 * Description: 国际化消息文件名称解析工具类
 *
 */
public class MessageFileUtil {

    /**
     * Requires exactly one two-letter lowercase language segment, allows lowercase segments before
     * it and an optional two-letter uppercase country after it; because find() is used, the match
     * may start anywhere in the name, so a leading directory is accepted.
     */
    private static final Pattern MESSAGES_PATTERN = Pattern
            .compile("i18N/messages(_[a-z]+)*(_[a-z][a-z]){1}(_[A-Z][A-Z])?.properties");

    /**
     * 例如以classpath/herein-assert目录下为例，具体访问路径参见{@link org.springframework.core.io.ClassPathResource getPath}方法
     * <p>
     * 目录结构为 </br>
     * USER_MANAGER_MGMT </br>
     * &#160;&#160;&#160;&#160; ---client_es__kernel-1.0.jar </br>
     * &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;    ---i18N </br>
     * &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;    &#160;&#160;---messages.properties </br>
     * &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;    &#160;&#160;---messages_en.properties </br>
     * &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;    &#160;&#160;---messages_zh_TW.properties </br>
     * &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;
     *
     * @param fileName 路径
     * @return Locale 国际化消息文件名称解析
     */
    public static I18nFile parseI18nFile(String fileName) {

        Assert.hasText(fileName, "fileName is not blank");

        if (!fileName.startsWith("i18N/messages")) {
            throw new IllegalArgumentException("文件[" + fileName + "]不是规范的国际化文件名");
        }

        if (!fileName.endsWith(".properties")) {
            throw new IllegalArgumentException("文件[" + fileName + "]不是规范的国际化文件名");
        }

        int extenIndex = fileName.lastIndexOf(".properties");

        // A name with nothing between the prefix and the extension, such as
        // i18N/messages.properties, is rejected here.
        if ("i18N/messages".length() == extenIndex) {
            throw new IllegalArgumentException("文件[" + fileName + "]不是规范的国际化文件名");
        }

        // The +1 skips the single character right after the prefix, so for
        // i18N/messages_zh_TW.properties the slice runs from index 14 to 19 and yields "zh_TW".
        int prefixStart = "i18N/messages".length() + 1;
        String expectLocale = fileName.substring(prefixStart, extenIndex);

        // A lone segment is a language only: "en" gives Locale("en") with no prefix.
        if (!expectLocale.contains("_")) {
            return I18nFile.valueOf(new Locale(expectLocale));
        }

        String[] splitElementArr = expectLocale.split("_");


        String localCountry = splitElementArr[splitElementArr.length - 1];
        // Any earlier segments are dropped in this branch, so "biz_zh" gives Locale("zh") and no
        // prefix.
        if (Character.isLowerCase(localCountry.charAt(0))) {
            // 最后一个元素是小写时，仅将其作为语言解析
            return I18nFile.valueOf(new Locale(localCountry));
        }

        StringBuilder msgKeyPartBuilder = new StringBuilder();
        // Every segment except the last two goes into the prefix, each preceded by an underscore:
        // "biz_zh_CN" gives prefix "_biz" and Locale("zh", "CN").
        for (int i = 0; i < splitElementArr.length - 2; i++) {
            msgKeyPartBuilder.append("_");
            msgKeyPartBuilder.append(splitElementArr[i]);
        }

        if (msgKeyPartBuilder.length() == 0) {
            // 前缀长度为0，表明不存在前缀部分
            return I18nFile.valueOf(new Locale(splitElementArr[splitElementArr.length - 2], localCountry));
        }

        return I18nFile.valueOf(msgKeyPartBuilder.toString(),
                new Locale(splitElementArr[splitElementArr.length - 2], localCountry));
    }

    /**
     * 功能描述:判断一个国际化文件是否匹配Messages.properties
     *
     * @param messagesFileName 文件名称
     * @return 是否匹配
     * @throws IllegalArgumentException 当文件为null时返回异常
     */
    public static boolean isMessagesFileMatch(String messagesFileName) {
        // A null name throws IllegalArgumentException here rather than returning false.
        Assert.notNull(messagesFileName, "messagesFileName is null");

        if (!messagesFileName.endsWith(".properties")) {
            return false;
        }

        Matcher matcher = MESSAGES_PATTERN.matcher(messagesFileName);
        return matcher.find();
    }

    private MessageFileUtil() {}
}
