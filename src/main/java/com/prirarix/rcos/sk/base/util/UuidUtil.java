package com.prirarix.rcos.sk.base.util;

import java.nio.ByteBuffer;
import java.util.UUID;

import org.springframework.util.Assert;

/**
 * Description: Uuid相关工具类
 */
public class UuidUtil {

    /**
     * 字节码转UUID
     *
     * @param byteArr 字节码
     * @return uuid UUID
     * @throws IllegalArgumentException 参数为null
     * @throws BufferUnderflowException 如果字节码长度小于16
     */
    public static UUID bytes2UUID(byte[] byteArr) {
        Assert.notNull(byteArr, "byteArr is not null");

        // ByteBuffer reads big-endian, so the first 8 bytes become the most significant bits;
        // fewer than 16 bytes throw BufferUnderflowException, and bytes after the 16th are
        // ignored.
        ByteBuffer byteBuffer = ByteBuffer.wrap(byteArr);
        long high = byteBuffer.getLong();
        long low = byteBuffer.getLong();

        return new UUID(high, low);
    }

    /**
     * UUID转字节码
     *
     * @param id UUID
     * @return 字节码
     * @throws IllegalArgumentException 参数为null
     */
    public static byte[] uuid2Bytes(UUID id) {
        Assert.notNull(id, "id is not null");

        // Big-endian, most significant bits first, so the result round-trips through bytes2UUID.
        ByteBuffer byteBuffer = ByteBuffer.allocate(16);
        byteBuffer.putLong(id.getMostSignificantBits());
        byteBuffer.putLong(id.getLeastSignificantBits());

        return byteBuffer.array();
    }

    /**
     * 私有工具类构造函数
     */
    private UuidUtil() {
    }
}
