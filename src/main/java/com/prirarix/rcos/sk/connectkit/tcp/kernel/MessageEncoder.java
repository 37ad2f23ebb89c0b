/*
 * Outbound Netty encoder that turns a TcpFrame into bytes through the supplied frame codec and
 * writes a byte array through unchanged. Any other message type is rejected with
 * IllegalArgumentException.
 */
package com.prirarix.rcos.sk.connectkit.tcp.kernel;

import com.prirarix.rcos.sk.connectkit.api.tcp.codec.TcpFrameCodec;
import com.prirarix.rcos.sk.connectkit.api.tcp.frame.TcpFrame;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import org.springframework.util.Assert;

/**
 * Description: 消息编码器
 */
public class MessageEncoder extends MessageToByteEncoder<Object> {

    /**
     * This codec does all frame-to-bytes conversion. The decoder side takes a codec of the same
     * type to turn bytes back into frames.
     */
    private final TcpFrameCodec<TcpFrame> frameCodec;

    /**
     * 构造编码器
     *
     * @param frameCodec 帧编解码器
     */
    MessageEncoder(TcpFrameCodec<TcpFrame> frameCodec) {
        Assert.notNull(frameCodec, "frameCodec cannot be null.");
        this.frameCodec = frameCodec;
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, ByteBuf out) throws Exception {
        // A null message fails here before any type check.
        Assert.notNull(msg, "encode msg cannot be null.");
        if (msg instanceof TcpFrame) {
            encodeTcpFrame((TcpFrame) msg, out);
        } else if (msg instanceof byte[]) {
            // A raw byte array is written as is, with no framing added, so the caller must supply
            // a complete frame.
            out.writeBytes((byte[]) msg);
        } else {
            throw new IllegalArgumentException("illegal encode msg type:" + msg.getClass());
        }
    }

    /**
     * 将数据帧转换为数据缓冲区，并写入目标缓冲区
     *
     * @param tcpFrame 数据帧
     * @param out      目标缓冲区
     * @throws Exception 抛出异常
     */
    private void encodeTcpFrame(TcpFrame tcpFrame, ByteBuf out) throws Exception {
        byte[] byteArr = frameCodec.encapsulate(tcpFrame);
        // An empty result from the codec is treated as an error, so nothing is written for it.
        Assert.isTrue(byteArr.length > 0, "frameCodecRefName.encapsulate return empty byteArr.");
        out.writeBytes(byteArr);
    }
}
