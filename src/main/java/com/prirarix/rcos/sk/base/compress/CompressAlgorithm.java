package com.prirarix.rcos.sk.base.compress;

import java.io.IOException;

/**
 * Description: 压缩算法
 */
public interface CompressAlgorithm {
    /**
     * 压缩
     *
     * @param plainText 原文
     * @return 压缩后的数据
     * @throws IOException 压缩失败后抛出
     */
    byte[] compress(String plainText) throws IOException;

    /**
     * 指定字符集压缩
     *
     * @param plainText   原文
     * @param charSetName 字符集名称
     * @return 压缩后的数据
     * @throws IOException 压缩失败时抛出
     */
    byte[] compress(String plainText, String charSetName) throws IOException;

    /**
     * 解压缩
     *
     * @param compressArr 数组
     * @return 原文
     * @throws IOException 解压失败
     */
    String decompress(byte[] compressArr) throws IOException;

    /**
     * 指定字符集解压数据
     *
     * @param compressArr 数组
     * @param charSetName 字符集名称
     * @return 原文
     * @throws IOException 解压失败
     */
    String decompress(byte[] compressArr, String charSetName) throws IOException;
}
