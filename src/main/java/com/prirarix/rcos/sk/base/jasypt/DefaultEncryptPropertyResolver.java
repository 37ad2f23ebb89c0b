/*
 * Implements EncryptPropertyResolver by passing non-blank values to AesUtil, using one fixed key
 * constant for both directions, so a value decrypts only with that same constant.
 */
package com.prirarix.rcos.sk.base.jasypt;

import com.prirarix.rcos.sk.base.crypto.AesUtil;

import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * 默认的配置加密解密处理类
 */
public class DefaultEncryptPropertyResolver implements EncryptPropertyResolver {

    private static final String RANDOM_KEY = "AES_KEY_16_CHARS";

    @Override
    public String encrypt(String value) {
        Assert.notNull(value, "value can not be null");
        // Empty or whitespace-only strings come back unchanged without reaching AesUtil.
        if (!StringUtils.hasText(value)) {
            return value;
        }
        return AesUtil.encrypt(value, RANDOM_KEY);
    }

    @Override
    public String decrypt(String value) {
        Assert.notNull(value, "value can not be null");
        if (!StringUtils.hasText(value)) {
            return value;
        }
        return AesUtil.decrypt(value, RANDOM_KEY);
    }
}
