package com.prirarix.rcos.sk.base.crypto;

/**
 * Description: base64生成提供者
 */
public interface Base64Provider {

    /**
     * 生成base64编码的字符串
     *
     * @param src 原始字节数组
     * @return base64字符串
     */
    String encodeToString(byte[] src);

    /**
     * 从字符串中生成base64解码后的字节数组
     *
     * @param src base64的字符串
     * @return 原始字节数组
     */
    byte[] decodeFromString(String src);
}
