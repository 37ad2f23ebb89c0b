package com.prirarix.rcos.sk.connectkit.tcp.kernel;

import com.prirarix.rcos.sk.connectkit.api.tcp.codec.TcpFrameCodec;
import com.prirarix.rcos.sk.connectkit.api.tcp.compatible.CompatibleHandler;
import com.prirarix.rcos.sk.connectkit.api.tcp.definition.LengthFieldBasedFrameDefinition;
import com.prirarix.rcos.sk.connectkit.api.tcp.frame.TcpFrame;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.CorruptedFrameException;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.TooLongFrameException;
import io.netty.util.ReferenceCountUtil;

import java.nio.ByteOrder;
import java.util.List;

import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * 等同于LengthFieldBasedFrameDecoder，但是去掉了非必要的参数，并重构了计算帧长度的方法
 */
public class MessageDecoder extends ByteToMessageDecoder {
    /**
     * 兼容版本号
     */
    private static final int COMPATIBLE_VERSION = 1;
    private final ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
    private final int maxFrameLength = Integer.MAX_VALUE;
    private final int lengthFieldOffset;
    private final int initialBytesToStrip;
    private final int lengthFieldLength;
    private final int lengthFieldEndOffset;
    private final TcpFrameCodec<TcpFrame> frameCodec;
    private int lengthAdjustment;
    private long bytesToDiscard;
    private long tooLongFrameLength;
    private boolean discardingTooLongFrame;
    private CompatibleHandler compatibleHandler;

    /**
     * 构造解码器
     *
     * @param frameCodec 帧编解码器
     */
    MessageDecoder(TcpFrameCodec<TcpFrame> frameCodec) {
        Assert.notNull(frameCodec, "frameCodec cannoe be null.");
        LengthFieldBasedFrameDefinition lengthFieldBasedFrameDefinition = frameCodec.getLengthFieldBasedFrameDefinition();
        validateLengthFieldBasedFrameDefinition(lengthFieldBasedFrameDefinition);

        this.lengthFieldOffset = lengthFieldBasedFrameDefinition.getLengthFieldOffset();
        this.initialBytesToStrip = lengthFieldBasedFrameDefinition.getInitialBytesToStrip();
        this.lengthAdjustment = lengthFieldBasedFrameDefinition.getLengthAdjustment();
        this.lengthFieldLength = lengthFieldBasedFrameDefinition.getLengthFieldLength();
        this.lengthFieldEndOffset = lengthFieldOffset + lengthFieldLength;
        this.frameCodec = frameCodec;
    }

    public void setCompatibleHandler(@Nullable CompatibleHandler compatibleHandler) {
        this.compatibleHandler = compatibleHandler;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        Object decoded = decode(ctx, in);
        if (decoded != null) {
            out.add(decoded);
        }
    }

    /**
     * Create a frame out of the {@link ByteBuf} and return it.
     *
     * @param ctx 消息解码数据上下文
     * @param in  byte数据流的肘部缓冲区
     * @return 解码消息
     * @throws Exception 抛出异常
     */
    protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        if (discardingTooLongFrame) {
            long bytesToDiscard = this.bytesToDiscard;
            int localBytesToDiscard = (int) Math.min(bytesToDiscard, in.readableBytes());
            in.skipBytes(localBytesToDiscard);
            bytesToDiscard -= localBytesToDiscard;
            this.bytesToDiscard = bytesToDiscard;
            failIfNecessary(false);
        }

        if (in.readableBytes() < lengthFieldEndOffset) {
            return null;
        }

        // 获取未计算之前的头部长度字段
        long unadjustedFrameLength = getUnadjustedFrameLength(in, in.readerIndex() + lengthFieldOffset, lengthFieldLength, byteOrder);
        // 小于0，说明帧数据应该被抛弃
        if (unadjustedFrameLength < 0) {
            // 舍弃头部长度字段
            in.skipBytes(lengthFieldEndOffset);
            throw new CorruptedFrameException(
                    "negative pre-adjustment length field: " + unadjustedFrameLength);
        }

        int adjustment = isCompatibleFrame(in) ? 0 : lengthAdjustment;

        //计算整体帧的长度
        long adjustedFrameLength = unadjustedFrameLength + (adjustment + lengthFieldEndOffset);

        if (adjustedFrameLength < lengthFieldEndOffset) {
            in.skipBytes(lengthFieldEndOffset);
            throw new CorruptedFrameException(
                    "Adjusted frame length (" + adjustedFrameLength + ") is less " +
                            "than lengthFieldEndOffset: " + lengthFieldEndOffset);
        }

        // 超出最大允许帧长度的处理
        if (adjustedFrameLength > maxFrameLength) {
            return handlerExceedMaxLength(in, adjustedFrameLength);
        }

        // 将long类型的帧长度转换为int型判断数据流可读
        int frameLengthInt = (int) adjustedFrameLength;
        if (in.readableBytes() < frameLengthInt) {
            //数据长度不够，返回null;
            return null;
        }

        // 跳过指定字节长度
        if (initialBytesToStrip > frameLengthInt) {
            in.skipBytes(frameLengthInt);
            throw new CorruptedFrameException(
                    "Adjusted frame length (" + adjustedFrameLength + ") is less " +
                            "than initialBytesToStrip: " + initialBytesToStrip);
        }
        // 跳过帧头部，用于后续的帧数据提取
        in.skipBytes(initialBytesToStrip);

        // 抽取帧数据
        int readerIndex = in.readerIndex();
        int actualFrameLength = frameLengthInt - initialBytesToStrip;
        ByteBuf frame = extractFrame(in, readerIndex, actualFrameLength);
        in.readerIndex(readerIndex + actualFrameLength);
        return convertFrame(frame);
    }

    /**
     * 基于丢弃过长的数据流决定的帧长度进行特殊处理
     *
     * @param in   byte数据流的肘部缓冲区
     * @param tooLongFrameLength 丢弃过长数据流的长度
     * @return null
     */
    protected Object handlerExceedMaxLength(ByteBuf in, long tooLongFrameLength) {
        long discard = tooLongFrameLength - in.readableBytes();
        this.tooLongFrameLength = tooLongFrameLength;

        if (discard < 0) {
            // buffer contains more bytes then the frameLength so we can discard all now
            in.skipBytes((int) tooLongFrameLength);
        } else {
            // Enter the discard mode and discard everything received so far.
            discardingTooLongFrame = true;
            bytesToDiscard = discard;
            in.skipBytes(in.readableBytes());
        }
        // 如果要丢弃过长数据流
        failIfNecessary(true);
        return null;
    }

    /**
     * Decodes the specified region of the buffer into an unadjusted frame length.  The default implementation is
     * capable of decoding the specified region into an unsigned 8/16/24/32/64 bit integer.  Override this method to
     * decode the length field encoded differently.  Note that this method must not modify the state of the specified
     * buffer (e.g. {@code readerIndex}, {@code writerIndex}, and the content of the buffer.)
     *
     * @param buf              byte数据流的肘部缓冲区
     * @param offset           偏移量
     * @param length           长度值
     * @param order            大小端模式
     * @return 未计算调整值的帧长度
     * @throws DecoderException 抛出解码异常
     */
    protected long getUnadjustedFrameLength(ByteBuf buf, int offset, int length, ByteOrder order) {
        buf = buf.order(order);
        long frameLength;
        switch (length) {
            case 1:
                frameLength = buf.getUnsignedByte(offset);
                break;
            case 2:
                frameLength = buf.getUnsignedShort(offset);
                break;
            case 3:
                frameLength = buf.getUnsignedMedium(offset);
                break;
            case 4:
                frameLength = buf.getUnsignedInt(offset);
                break;
            case 8:
                frameLength = buf.getLong(offset);
                break;
            default:
                throw new DecoderException(
                        "unsupported lengthFieldLength: " + lengthFieldLength + " (expected: 1, 2, 3, 4, or 8)");
        }
        return frameLength;
    }

    /**
     * 将帧数据转换为指定的业务帧对象并释放byteBuf
     *
     * @param frame 帧数据
     * @return 业务帧对象
     * @throws Exception 抛出异常
     */
    protected Object convertFrame(ByteBuf frame) throws Exception {
        try {
            boolean compatible = isCompatibleFrame(frame);
            byte[] frameByteArr = new byte[frame.readableBytes()];
            frame.readBytes(frameByteArr);
            if (compatible) {
                return frameByteArr;
            }
            // 解码ByteBuf
            return frameCodec.decapsulate(frameByteArr);
        } finally {
            ReferenceCountUtil.release(frame);
        }
    }

    /**
     * 是否是兼容版本的帧
     *
     * @param buf byte数据流的肘部缓冲区
     * @return true: 是兼容版本
     */
    protected boolean isCompatibleFrame(ByteBuf buf){
        return compatibleHandler != null
                && COMPATIBLE_VERSION == buf.getUnsignedShort(buf.readerIndex());
    }


    private void validateLengthFieldBasedFrameDefinition(LengthFieldBasedFrameDefinition lengthFieldBaseFrameDefinition) {
        Assert.notNull(lengthFieldBaseFrameDefinition, "lengthFieldBasedFrameDefinition cannot be null.");
        if (lengthFieldBaseFrameDefinition.getLengthFieldOffset() > maxFrameLength - lengthFieldBaseFrameDefinition.getLengthFieldLength()) {
            throw new IllegalArgumentException(
                    "maxFrameLength (" + maxFrameLength + ") " +
                            "must be equal to or greater than " +
                            "lengthFieldOffset (" + lengthFieldBaseFrameDefinition.getLengthFieldOffset() + ") + " +
                            "lengthFieldLength (" + lengthFieldBaseFrameDefinition.getLengthFieldLength() + ").");
        }
    }

    protected void failIfNecessary(boolean firstDetectionOfTooLongFrame) {
        if (bytesToDiscard == 0) {
            // Reset to the initial state and tell the handlers that
            // the frame was too large.
            long tooLongFrameLength = this.tooLongFrameLength;
            this.tooLongFrameLength = 0;
            discardingTooLongFrame = false;
            if (firstDetectionOfTooLongFrame) {
                fail(tooLongFrameLength);
            }
        } else {
            // Keep discarding and notify handlers if necessary.
            if (firstDetectionOfTooLongFrame) {
                fail(tooLongFrameLength);
            }
        }
    }

    /**
     * Extract the sub-region of the specified buffer.
     * <p>
     * If you are sure that the frame and its content are not accessed after
     * the current {@link #decode(ChannelHandlerContext, ByteBuf)}
     * call returns, you can even avoid memory copy by returning the sliced
     * sub-region (i.e. <tt>return buffer.slice(index, length)</tt>).
     * It's often useful when you convert the extracted frame into an object.
     * Refer to the source code of <tt>ObjectDecoder</tt> to see how this method
     * is overridden to avoid memory copy.
     */
    private ByteBuf extractFrame(ByteBuf buffer, int index, int length) {
        return buffer.retainedSlice(index, length);
    }

    private void fail(long frameLength) {
        if (frameLength > 0) {
            throw new TooLongFrameException(
                    "Adjusted frame length exceeds " + maxFrameLength +
                            ": " + frameLength + " - discarded");
        } else {
            throw new TooLongFrameException(
                    "Adjusted frame length exceeds " + maxFrameLength +
                            " - discarding");
        }
    }
}
