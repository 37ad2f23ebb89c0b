package com.prirarix.rcos.sk.base.util;

import java.io.UnsupportedEncodingException;

import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * Description: 扩展字符工具类
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

    private static final char[] HEX_CHAR;

    static {
        // Maps each nibble value 0..15 to its lowercase hex digit, so bytes2Hex always produces
        // lowercase output.
        HEX_CHAR = new char[16];
        HEX_CHAR[0] = '0';
        HEX_CHAR[1] = '1';
        HEX_CHAR[2] = '2';
        HEX_CHAR[3] = '3';
        HEX_CHAR[4] = '4';
        HEX_CHAR[5] = '5';
        HEX_CHAR[6] = '6';
        HEX_CHAR[7] = '7';
        HEX_CHAR[8] = '8';
        HEX_CHAR[9] = '9';
        HEX_CHAR[10] = 'a';
        HEX_CHAR[11] = 'b';
        HEX_CHAR[12] = 'c';
        HEX_CHAR[13] = 'd';
        HEX_CHAR[14] = 'e';
        HEX_CHAR[15] = 'f';
    }

    private StringUtils() {
    }

    /**
     * 判断字符串不为null 且不为空 并且不全为空格
     *
     * @param str 字符串
     * @return true if 不为null 且不为空 并且不全为空格 else false
     */
    public static boolean hasText(@Nullable CharSequence str) {
        // Null and "" return false here; a string made only of whitespace falls through the loop
        // and also returns false.
        if (!hasLength(str)) {
            return false;
        }
        int strLen = str.length();
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断字符串不为null 且不为长度大于0
     *
     * @param str 字符串
     * @return true if 不为null 且不为空 else false
     */
    public static boolean hasLength(@Nullable CharSequence str) {
        return (str != null && str.length() > 0);
    }

    /**
     * 字节码转十六进制字符串,小写
     *
     * @param bytes 字节码
     * @return str 十六进制字符串
     * @throws IllegalArgumentException 参数为null
     */
    public static String bytes2Hex(byte[] bytes) {
        Assert.notNull(bytes, "bytes is not null");

        // Two hex chars per byte, e.g. 3 bytes give 6 chars; an empty array gives "".
        char[] chars = new char[bytes.length * 2];
        int index = 0;
        for (byte b : bytes) {
            int num = b;
            // The byte is sign-extended into the int, e.g. (byte) 0xAB becomes 0xFFFFFFAB; >>>
            // binds tighter than &, so the mask keeps only the high nibble 0xA and the index stays
            // in 0..15.
            chars[index++] = HEX_CHAR[num >>> 4 & 0xF];

            chars[index++] = HEX_CHAR[num & 0xF];
        }
        return new String(chars);
    }

    /**
     * 十六进制字符串转字节码
     *
     * @param str 十六进制字符串
     * @return bytes 字节码
     * @throws NumberFormatException     如果str包含非十六进制数字
     * @throws IllegalArgumentException  如果参数为null或字符串长度为奇数
     */
    public static byte[] hex2Bytes(String str) {
        Assert.notNull(str, "str  is not null");
        // The odd-length check runs before the blank check, so a single space throws instead of
        // returning an empty array.
        Assert.isTrue(str.length() % 2 == 0, "str长度必须为偶数");

        // Both "" and an even run of spaces return an empty array instead of reaching parseInt.
        if (StringUtils.isBlank(str)) {
            return new byte[0];
        }

        byte[] bytes = new byte[str.length() / 2];

        for (int i = 0; i < str.length() / 2; i++) {
            String subStr = str.substring(i * 2, i * 2 + 2);
            // Each pair parses to 0..255 and the cast wraps it, e.g. "ff" gives 255, stored as -1.
            bytes[i] = (byte) Integer.parseInt(subStr, 16);
        }
        return bytes;
    }

    /**
     *
     * 将指定字符串从一种字符集编码转为另一种编码
     *
     * @param orig 原始字符串
     * @param fromCharSet 旧的字符集
     * @param toCharSet 新的字符集
     * @return 新的字符串
     * @throws IllegalArgumentException 参数为null或空
     */
    public static String convertEncoding(String orig, String fromCharSet, String toCharSet) {
        // hasText rejects null, empty and whitespace-only values for all three arguments.
        Assert.hasText(orig, "orig is not empty");
        Assert.hasText(fromCharSet, "fromCharSet is not empty");
        Assert.hasText(toCharSet, "toCharSet is not empty");

        try {
            // The bytes are encoded with one charset and decoded with the other, so the text
            // changes unless both charsets agree on these bytes; an unknown charset name is
            // rethrown unchecked.
            byte[] oldByte = orig.getBytes(fromCharSet);
            return new String(oldByte, toCharSet);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

}
