/*
 * Computes MD5 digests in two ways. An instance gathers array ranges and file ranges into one
 * running digest, which build finishes. The static helpers hash a whole string or a whole file in
 * a single call. File reads go in 4 KB chunks, and each instance and each static call creates its
 * own MessageDigest through createMessageDigest, so they share no state.
 */
package com.prirarix.rcos.sk.base.crypto;

import com.prirarix.rcos.sk.base.builder.Builder;
import com.prirarix.rcos.sk.base.io.IoUtil;
import com.prirarix.rcos.sk.base.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.springframework.util.Assert;

/**
 * Description: Md5构造器
 */
public class Md5Builder implements Builder<byte[]> {

    private static final int BUFFER_SIZE = 1024 * 4;

    /**
     * Running digest for this builder. build finishes and resets it, so updates made after build
     * start a new digest.
     */
    private final MessageDigest md5;

    public Md5Builder() {
        this.md5 = createMessageDigest();
    }

    /**
     * 更新md5值
     *
     * @param bArr 字节数组
     * @param off  起始位置
     * @param len  长度
     * @return Md5Builder
     */
    public Md5Builder update(byte[] bArr, int off, int len) {
        Assert.notNull(bArr, "bytes is null");
        // Rejects a range that runs past the end of the array, for example length 10 with off 4
        // and len 7.
        if ((bArr.length - off) < len) {
            throw new IllegalArgumentException("Input buffer too short");
        }
        md5.update(bArr, off, len);
        return this;
    }

    /**
     * 更新文件的md5值
     *
     * @param filePath 文件路径
     * @param off      起始位置
     * @param len      长度，大于0
     * @return Md5Builder
     * @throws IOException 读取文件出错时抛出
     */
    public Md5Builder updateFile(String filePath, long off, int len) throws IOException {
        Assert.hasText(filePath, "filePath  is not empty");
        Assert.isTrue(off >= 0, "offset >= 0");
        Assert.isTrue(len > 0, "len > 0");
        RandomAccessFile raf = new RandomAccessFile(filePath, "r");
        try {
            raf.seek(off);
            byte[] buf = new byte[BUFFER_SIZE];
            int length = len;
            // Hashes up to len bytes starting at off. Example: len 10000 reads 4096, then 4096,
            // then 1808 bytes. If the file ends first, the loop stops and only the bytes present
            // are hashed, with no error.
            while (length > 0) {
                int rlen = Math.min(length, BUFFER_SIZE);
                int realLen = raf.read(buf, 0, rlen);
                // 已到文件末尾
                if (realLen < 0) {
                    break;
                }
                md5.update(buf, 0, realLen);
                length -= realLen;
            }
        } finally {
            IoUtil.closeQuietly(raf);
        }
        return this;
    }

    /**
     * 构建对象
     *
     * @return 返回构建的对象
     */
    @Override
    public byte[] build() {
        return this.md5.digest();
    }


    /**
     * 计算文本的md5值
     *
     * @param text 待计算的text
     * @return 32位md5值
     */
    public static String computeTextMd5(String text) {
        Assert.notNull(text, "text值不能为空");
        // The text bytes come from the platform default charset, so the same string can hash
        // differently under different defaults.
        byte[] dataArr = text.getBytes();
        MessageDigest md5 = createMessageDigest();
        md5.update(dataArr, 0, dataArr.length);
        return StringUtils.bytes2Hex(md5.digest());
    }

    /**
     * 计算文件的md5值
     *
     * @param fileInputStream 待计算的文件
     */
    public static byte[] computeFileMd5(File fileInputStream) throws IOException {
        Assert.notNull(fileInputStream, "inputStream is not null");

        // Fails early with the absolute path when the file is missing. Other open failures come
        // from FileInputStream as IOException.
        if (!fileInputStream.exists()) {
            throw new IllegalArgumentException(
                    "文件[" + fileInputStream.getAbsolutePath() + "]不存在");
        }
        MessageDigest md5 = createMessageDigest();
        BufferedInputStream is = fileToStream(fileInputStream);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            while (true) {
                int read = is.read(buffer);
                if (read < 0) {
                    break;
                }
                md5.update(buffer, 0, read);
            }
            // Returns the raw digest bytes, whereas computeTextMd5 returns hex text.
            return md5.digest();
        } finally {
            IoUtil.closeQuietly(is);
        }
    }

    private static BufferedInputStream fileToStream(File fileInputStream)
            throws FileNotFoundException {
        return new BufferedInputStream(new FileInputStream(fileInputStream));
    }

    private static MessageDigest createMessageDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on every Java platform, so this wrap is not expected to
            // run.
            throw new RuntimeException(e);
        }
    }
}
