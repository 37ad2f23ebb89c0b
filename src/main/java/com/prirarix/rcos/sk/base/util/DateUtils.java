/*
 * Formats dates with a given pattern in the fixed GMT+8:00 zone rather than the JVM default.
 * createDateFormat builds a fresh lenient SimpleDateFormat on each call, so no formatter instance
 * is shared between threads.
 */
package com.prirarix.rcos.sk.base.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.springframework.util.Assert;

/**
 * Description: 日期格式处理
 */
public class DateUtils {

    /**
     * 默认的日期格式（yyyy-MM-dd）
     */
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";

    /**
     * 默认的时间日期格式（yyyy-MM-dd HH:mm:ss）
     */
    public static final String NORMAL_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 带毫秒的时间日期格式（yyyy-MM-dd HH:mm:ss.SSS）
     */
    public static final String DF_YYYYMMDDHHMMSSS = "yyyy-MM-dd HH:mm:ss.SSS";

    /** 缺省时区 */
    public static final String DEFAULT_TIME_ZONE = "GMT+8:00";

    /**
     * 日期格式化
     * @param date Date
     * @param dateFormat 日期格式
     * @return String String
     */
    public static String format(Date date, String dateFormat) {
        Assert.notNull(date, "date is null");
        Assert.hasText(dateFormat, "pattern is null");

        // Because the pattern is applied in GMT+8:00, an instant at 00:00 UTC prints its hour as
        // 08.
        return createDateFormat(dateFormat).format(date);
    }

    /**
     * 创建使用缺省时区的日期格式
     * @param pattern String
     * @return DateFormat DateFormat
     */
    public static DateFormat createDateFormat(String pattern) {
        // A pattern that SimpleDateFormat cannot accept still throws IllegalArgumentException from
        // its constructor.
        Assert.hasText(pattern, "pattern is null");

        return createDateFormat(pattern, TimeZone.getTimeZone(DEFAULT_TIME_ZONE));
    }

    private static DateFormat createDateFormat(String pattern, TimeZone timeZone) {
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        df.setTimeZone(timeZone);
        // 设置宽松解析
        df.setLenient(true);
        return df;
    }

}
