package com.prirarix.rcos.sk.connectkit.api.tcp.codec;

import com.prirarix.rcos.sk.connectkit.api.data.ConnectorAttachment;
import com.prirarix.rcos.sk.connectkit.api.invocation.Result;
import com.prirarix.rcos.sk.connectkit.api.tcp.definition.LengthFieldBasedFrameDefinition;
import com.prirarix.rcos.sk.connectkit.api.tcp.frame.TcpFrame;

import org.springframework.lang.Nullable;

/**
 * Description: 帧 编-解码器
 * <p>
 * <b>带业务信息</b> 的帧, 可在编码时传入业务信息构造至业务帧{@link TcpFrame#getRequestData()}和帧属性{@link ConnectorAttachment}
 * <p>
 * <b>心跳帧</b>, 心跳帧{@link TcpFrame#isHeartbeatFrame()}的构造由相应实现类管理
 *
 * @param <T> 帧的类型,应为{@link TcpFrame}的实现类
 * @see TcpFrame
 * @see ConnectorAttachment
 */
public interface TcpFrameCodec<T extends TcpFrame> {


    /**
     * 获取 针对解析规则自定义的长度 解析定义
     *
     * @return 基于长度的帧定义
     */
    LengthFieldBasedFrameDefinition getLengthFieldBasedFrameDefinition();

    /**
     * 解码: 解析完整的二进制内容至TcpFrame
     *
     * @param decompressBytes 完整的二进制内容
     * @return TCP业务帧
     * @throws Exception 异常
     */
    T decapsulate(byte[] decompressBytes) throws Exception;

    /**
     * 组包
     *
     * @param frame 编码的内容
     * @return 二进制内容
     * @throws Exception 异常
     */
    byte[] encapsulate(T frame) throws Exception;

    /**
     * 构造心跳请求帧
     *
     * @return frame
     */
    T buildHeartbeatRequestFrame();

    /**
     * 构造心跳响应帧
     *
     * @param requestFrame 原请求 {@link #decapsulate}返回对象
     * @return frame
     */
    T buildHeartbeatResponseFrame(T requestFrame);

    /**
     * 构造业务请求帧
     *
     * @param requestFrameDataBusiness 请求帧中的业务对象
     * @param attachment 附录
     * @return 构造业务帧
     */
    T buildBusinessRequestFrame(@Nullable Object requestFrameDataBusiness, ConnectorAttachment attachment);


    /**
     * 构造业务响应帧
     *
     * @param responseResult 响应数据
     * @param attachment 附录
     * @return 构造业务帧
     */
    T buildBusinessResponseFrame(Result responseResult, @Nullable ConnectorAttachment attachment);

}
