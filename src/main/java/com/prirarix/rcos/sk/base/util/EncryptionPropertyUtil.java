package com.prirarix.rcos.sk.base.util;

import com.prirarix.rcos.sk.base.jasypt.EncryptPropertyResolver;

import org.springframework.util.Assert;

/**
 * 
 * Description: 加密属性值工具类
 * 
 */
public class EncryptionPropertyUtil {

    /**
     * 
     * Description: 判断值是否加密，针对参数值，而非变量名
     * @param value 参数值
     * @return boolean
     */
    public static boolean isEncryptValue(String value) {
        Assert.notNull(value, "value can not be null");
        // Both markers are required; "ENC()" counts as encrypted with empty content.
        return value.startsWith(EncryptPropertyResolver.DEFAULT_START_PREFIX) && value.endsWith(EncryptPropertyResolver.DEFAULT_END_PREFIX);
    }

    /**
     * 
     * Description: 获取加密值的内容
     * @param value 参数值
     * @param startLen 去掉头
     * @param endLen 去掉尾
     * @return String
     */
    public static String getEncryptedValue(String value, int startLen, int endLen) {
        Assert.notNull(value, "value can not be null");
        // The caller supplies the trim lengths. For "ENC(x)", 4 and 1 give "x". Lengths adding up
        // to more than the string length throw StringIndexOutOfBoundsException.
        return value.substring(startLen, value.length() - endLen);
    }
}
