/*
 * Holds the stateless rules behind the validators: regex checks for address, URL, name, email and
 * phone text, bit checks for IPv4 masks and subnets, and null-safe emptiness and range checks.
 * Every text check returns false for null instead of throwing.
 */
package com.prirarix.rcos.sk.base.validator;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Description: 校验规则工具类, 各个 Validator 的判定规则都在这里
 */
public final class ValidatorUtil {

    private static final Pattern IPV4_ADDRESS =
            Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private static final Pattern URL = Pattern.compile("^(https?|ftp)://[^\\s/?#@]+(:\\d{1,5})?([/?#]\\S*)?$",
            Pattern.CASE_INSENSITIVE);

    /**
     * 文本名称: 1到64个字母(含中文)、数字、下划线、中划线或点
     */
    private static final Pattern TEXT_NAME = Pattern.compile("^[\\p{L}\\p{N}_.\\-]{1,64}$");

    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}$");

    /**
     * 中国大陆手机号: 1开头, 第二位3-9, 共11位
     */
    private static final Pattern CELL_PHONE_IN_CHINESE_MAINLAND = Pattern.compile("^1[3-9]\\d{9}$");

    private static final int IPV4_BITS = 32;

    private ValidatorUtil() {
    }

    /**
     * 是否是点分十进制的IPv4地址, 例如 192.168.1.10
     */
    public static boolean isIPv4Address(String value) {
        return value != null && IPV4_ADDRESS.matcher(value).matches();
    }

    /**
     * 是否是IPv4掩码: 前面连续的1, 后面连续的0, 例如 255.255.255.0
     */
    public static boolean isIPv4Mask(String value) {
        if (!isIPv4Address(value)) {
            return false;
        }
        long mask = toLong(value);
        // ~ on a long also sets the upper 32 bits, so the AND keeps only the 32 address bits.
        long inverted = ~mask & 0xffffffffL;
        // 取反后必须是 2^n - 1
        return (inverted & (inverted + 1)) == 0;
    }

    /**
     * 是否是IPv4子网, 例如 192.168.1.0 或 192.168.1.0/24 (带前缀时主机位必须为0)
     */
    public static boolean isIPv4Subnet(String value) {
        if (value == null) {
            return false;
        }
        int slash = value.indexOf('/');
        if (slash < 0) {
            // Without a prefix, any valid address counts as a subnet.
            return isIPv4Address(value);
        }
        String address = value.substring(0, slash);
        String prefix = value.substring(slash + 1);
        // The prefix must be 0 to 32 with no leading zero, so "/08" and "/33" fail.
        if (!isIPv4Address(address) || !prefix.matches("^(\\d|[12]\\d|3[0-2])$")) {
            return false;
        }
        int bits = Integer.parseInt(prefix);
        long hostMask = bits == IPV4_BITS ? 0L : (0xffffffffL >>> bits);
        return (toLong(address) & hostMask) == 0;
    }

    /**
     * 是否是 http/https/ftp 的URL
     */
    public static boolean isURL(String value) {
        return value != null && URL.matcher(value).matches();
    }

    /**
     * 是否是文本名称
     */
    public static boolean isTextName(String value) {
        return value != null && TEXT_NAME.matcher(value).matches();
    }

    /**
     * 是否是邮箱地址
     */
    public static boolean isEmail(String value) {
        return value != null && EMAIL.matcher(value).matches();
    }

    /**
     * 是否是中国大陆的手机号
     */
    public static boolean isCellPhoneNumInChineseMainland(String value) {
        return value != null && CELL_PHONE_IN_CHINESE_MAINLAND.matcher(value).matches();
    }

    /**
     * map 是否非空
     */
    public static boolean isNotEmptyForMap(Map<?, ?> value) {
        return value != null && !value.isEmpty();
    }

    /**
     * 集合是否非空
     */
    public static boolean isNotEmptyForCollection(Collection<?> value) {
        return value != null && !value.isEmpty();
    }

    /**
     * 数组(含基本类型数组)是否非空
     */
    public static boolean isNotEmptyForArray(Object array) {
        // A non-array object returns false rather than throwing.
        return array != null && array.getClass().isArray() && Array.getLength(array) > 0;
    }

    /**
     * 数值是否在 [min, max] 区间内
     */
    public static boolean isNumberInRangeForInteger(long min, long max, long value) {
        // Both ends are included; if min > max, nothing is in range.
        return value >= min && value <= max;
    }

    private static long toLong(String ipv4Address) {
        long result = 0;
        for (String part : ipv4Address.split("\\.")) {
            result = (result << 8) | Integer.parseInt(part);
        }
        return result;
    }
}
