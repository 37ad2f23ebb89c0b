package com.prirarix.rcos.sk.base.crypto;

import com.prirarix.rcos.sk.base.builder.Builder;

import java.util.zip.CRC32;

import org.springframework.util.Assert;

/**
 * Description: crc计算构造类
 */
public class Crc32Builder implements Builder<Long> {

    private final CRC32 crc;

    public Crc32Builder() {
        this.crc = new CRC32();
    }

    /**
     * 更新CRC校验的值
     *
     * @param bArr 需要计算校验值的字节数组
     * @return self Crc32Builder
     */
    public Crc32Builder update(byte[] bArr) {
        Assert.notNull(bArr, "bArr is not null");
        update(bArr, 0, bArr.length);
        return this;
    }

    /**
     * @param bArr 字节数组
     * @param off  起始位置
     * @param len  长度
     * @return self Crc32Builder
     */
    public Crc32Builder update(byte[] bArr, int off, int len) {
        Assert.notNull(bArr, "bArr is not null");
        Assert.isTrue(off >= 0, "off >= 0");
        Assert.isTrue(len >= 0, "len >= 0");
        // CRC32 itself rejects off + len beyond the array with ArrayIndexOutOfBoundsException.
        crc.update(bArr, off, len);
        return this;
    }

    /**
     * 构建对象
     *
     * @return 返回构建的对象
     */
    @Override
    public Long build() {
        // The value lies in 0..2^32-1 and is not reset, so later updates keep extending the same
        // checksum.
        return crc.getValue();
    }
}
