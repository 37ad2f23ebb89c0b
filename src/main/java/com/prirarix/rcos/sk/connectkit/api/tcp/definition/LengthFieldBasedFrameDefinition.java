package com.prirarix.rcos.sk.connectkit.api.tcp.definition;

import org.springframework.util.Assert;

/**
 * Description: 基于长度的帧定义
 * 关于各入参变量含义可参考 {@code io.netty.handler.codec.LengthFieldBasedFrameDecoder}, 其本质进行了java类封装
 * <p>
 * 注意: 本定义 不会进行参数修正, 调用者自行确认入参是否生效
 */
public class LengthFieldBasedFrameDefinition {
    /**
     * The offset of the length field
     */
    private final int lengthFieldOffset;
    /**
     * The compensation value to add to the value of the length field
     */
    private final int lengthAdjustment;
    /**
     * The length of the length field
     */
    private final int lengthFieldLength;
    /**
     * The first {@code initialBytesToStrip} of the frame will be stripped from the actual frame decoded
     */
    private final int initialBytesToStrip;

    /**
     * @param lengthFieldOffset 长度域的偏移，即对于长度字段之前的数据，我们可以舍弃的字节数
     * @param lengthAdjustment 长度域的偏差
     * @param lengthFieldLength 长度字段的长度
     * @param initialBytesToStrip 丢弃的起始字节数
     */
    public LengthFieldBasedFrameDefinition(int lengthFieldOffset, int lengthAdjustment, int lengthFieldLength,
        int initialBytesToStrip) {
        // Only the sign of the offset and lengths is checked. lengthAdjustment may be negative,
        // and nothing is corrected, so the combination must already suit the decoder.
        Assert.isTrue(lengthFieldOffset >= 0, "lengthFieldOffset must >= 0");
        Assert.isTrue(initialBytesToStrip >= 0, "initialBytesToStrip must >= 0");
        Assert.isTrue(lengthFieldLength >= 0, "lengthFieldLength must >= 0");

        this.lengthFieldOffset = lengthFieldOffset;
        // Example: with a 2-byte header, then a 4-byte length that counts only the body, use
        // offset 2, length 4, adjustment 0 and strip 6. The frame spans 6 plus the length value,
        // and stripping 6 bytes leaves just the body.
        this.lengthAdjustment = lengthAdjustment;
        this.lengthFieldLength = lengthFieldLength;
        this.initialBytesToStrip = initialBytesToStrip;
    }

    public int getLengthFieldOffset() {
        return lengthFieldOffset;
    }

    public int getLengthAdjustment() {
        return lengthAdjustment;
    }

    public int getLengthFieldLength() {
        return lengthFieldLength;
    }

    public int getInitialBytesToStrip() {
        return initialBytesToStrip;
    }
}
