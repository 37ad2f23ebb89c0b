/*
 * Turns a string into GZIP bytes and back again, working entirely in memory. Text is encoded with
 * the charset the caller names, or with UTF-8 when none is given. Each public method checks its
 * arguments first and then hands the stream work to one of two private helpers, one for each
 * direction.
 */
package com.prirarix.rcos.sk.base.compress;

import com.prirarix.rcos.sk.base.io.IoUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.springframework.util.Assert;

/**
 * Description: GZIP压缩算法
 */
class GzipCompressAlgorithm implements CompressAlgorithm {

    private static final String DEFAULT_CHAR_SET = "utf-8";

    @Override
    public byte[] compress(String plainText, String charSetName) throws IOException {
        // Assert.hasText rejects null, empty and whitespace-only text, so a string like " " cannot
        // be compressed, while decompress only needs a non-null array.
        Assert.hasText(plainText, "plainText is not null");
        Assert.hasText(charSetName, "charSet is not null");

        return innerCompress(plainText, charSetName);
    }

    @Override
    public byte[] compress(String plainText) throws IOException {
        Assert.hasText(plainText, "plainText is not null");

        return innerCompress(plainText, DEFAULT_CHAR_SET);
    }

    @Override
    public String decompress(byte[] compressArr, String charSetName) throws IOException {
        Assert.notNull(compressArr, "compressArr is not null");
        Assert.hasText(charSetName, "charSetName is not null");

        return innerDecompress(compressArr, charSetName);
    }

    @Override
    public String decompress(byte[] compressArr) throws IOException {
        Assert.notNull(compressArr, "compressArr is not null");

        return innerDecompress(compressArr, DEFAULT_CHAR_SET);
    }

    private String innerDecompress(byte[] compressArr, String charSetName) throws IOException,
            UnsupportedEncodingException {
        // The GZIPInputStream constructor reads the header straight away, so an empty array or
        // non-GZIP bytes throw IOException here, before the try block.
        GZIPInputStream inputStream = new GZIPInputStream(new ByteArrayInputStream(compressArr));

        try {
            byte[] plainArr = IoUtil.readAll(inputStream);

            // The bytes are decoded only after the whole stream has been read, and an unknown
            // charset name throws UnsupportedEncodingException.
            return new String(plainArr, charSetName);
        } finally {
            IoUtil.closeQuietly(inputStream);
        }
    }

    private byte[] innerCompress(String plainText, String charSetName) throws IOException,
            UnsupportedEncodingException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        GZIPOutputStream outputStream = new GZIPOutputStream(byteArrayOutputStream);

        try {
            outputStream.write(plainText.getBytes(charSetName));
            // 关闭以写出GZIP尾部，再取压缩结果
            outputStream.close();
            return byteArrayOutputStream.toByteArray();
        } finally {
            // On success the stream has already been closed. This close still runs when getBytes
            // or write throws, for example on an unknown charset name.
            IoUtil.closeQuietly(outputStream);
        }
    }
}
