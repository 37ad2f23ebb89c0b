package com.prirarix.rcos.sk.base.jasypt;

/**
 * 配置加密解密处理类
 */
public interface EncryptPropertyResolver {

    /**
     * 加密开始前缀
     */
    String DEFAULT_START_PREFIX = "ENC(";

    /**
     * 加密结束后缀
     */
    String DEFAULT_END_PREFIX = ")";

    /**
     * 将配置属性值加密
     * @param value 配置属性值
     * @return 配置属性加密后形成的字符串
     */
    String encrypt(String value);

    /**
     * 将加密后的属性配置值字符串解密
     * @param value 加密后的属性值
     * @return 解密后的原始字符串
     */
    String decrypt(String value);
}
