/*
 * Holds one decoded or outgoing TCP frame: a fixed header (magic, length, serialization,
 * extension) plus a body whose header carries routing and tracing metadata. The interface methods
 * derive everything from that body header or the body itself, so each of them needs a body with a
 * header set before it is called. A frame is a request or a response according to a flag in the
 * body header. For a response, a result is built from the body's code, data and message.
 */
package com.prirarix.rcos.sk.connectkit.tcp.frame;

import com.prirarix.rcos.sk.base.exception.BusinessException;
import com.prirarix.rcos.sk.base.util.StringUtils;
import com.prirarix.rcos.sk.connectkit.api.data.ConnectorAttachment;
import com.prirarix.rcos.sk.connectkit.api.invocation.ConnectkitResult;
import com.prirarix.rcos.sk.connectkit.api.invocation.Result;
import com.prirarix.rcos.sk.connectkit.api.tcp.frame.TcpFrame;
import com.prirarix.rcos.sk.connectkit.core.exception.ConnectkitException;
import com.prirarix.rcos.sk.connectkit.tcp.codec.DefaultTcpFrameCodec;

import java.io.Serializable;

/**
 * Description: 默认的Tcp帧
 */
public class DefaultTcpFrame<T> implements TcpFrame, Serializable {

    private static final long serialVersionUID = 6984488962008890916L;

    /**
     * 魔数
     */
    private short magic = -13620;

    /**
     * 帧长度
     */
    private long length;

    /**
     * 序列化方式
     */
    private byte serialization;

    /**
     * 扩展字段
     */
    private long extension;

    /**
     * 消息体
     */
    private DefaultTcpFrameBody<T> body;

    /**
     * Group and action are joined with no separator, e.g. group "user" and action "Get" give
     * "userGet".
     */
    @Override
    public String getRouteKey() {
        BodyHeader header = body.getHeader();
        return header.getApiGroup() + header.getApiAction();
    }

    @Override
    public Object getRequestData() {
        return body.getBusinessData();
    }

    @Override
    public Result getResponseResult() {

        String code = body.getCode();

        // Only the exact code "0" counts as success. A null code or any other value gives a failed
        // result with no data, whose BusinessException carries the code and wraps the body's
        // message.
        if (DefaultFrameConstant.SUCCESS_RESPONSE_CODE.equals(code)) {
            return new ConnectkitResult(body.getBusinessData());
        } else {
            return new ConnectkitResult(null, new BusinessException(code, new ConnectkitException(body.getMsg())));
        }
    }

    /**
     * Builds a new attachment on every call, copying the body header's routing and trace fields.
     * The header's frame id becomes the attachment's message id.
     */
    @Override
    public ConnectorAttachment getAttachment() {

        BodyHeader header = body.getHeader();

        ConnectorAttachment attachment = new ConnectorAttachment();

        attachment.setApiAction(header.getApiAction());
        attachment.setApiGroup(header.getApiGroup());
        attachment.setIdempotentId(header.getIdempotentId());
        attachment.setTraceId(header.getTraceId());
        attachment.setSpanId(header.getSpanId());
        attachment.setSampled(header.getSampled());
        attachment.setMsgId(header.getFrameId());

        return attachment;
    }

    @Override
    public String getUniqueId() {
        return body.getHeader().getFrameId();
    }

    /**
     * A true request flag gives REQUEST. Any other value gives RESPONSE.
     */
    @Override
    public FrameType getFrameType() {
        return body.getHeader().getReqFrame() ? FrameType.REQUEST : FrameType.RESPONSE;
    }

    /**
     * A frame counts as a heartbeat only when its concatenated group and action equal the codec's
     * heartbeat route key, so a heartbeat frame's header must be built to match that key.
     */
    @Override
    public boolean isHeartbeatFrame() {
        return StringUtils.equals(DefaultTcpFrameCodec.ROUTE_KEY_OF_HEARTBEAT, getRouteKey());
    }

    public short getMagic() {
        return magic;
    }

    public void setMagic(short magic) {
        this.magic = magic;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public byte getSerialization() {
        return serialization;
    }

    public void setSerialization(byte serialization) {
        this.serialization = serialization;
    }

    public long getExtension() {
        return extension;
    }

    public void setExtension(long extension) {
        this.extension = extension;
    }

    public DefaultTcpFrameBody<T> getBody() {
        return body;
    }

    public void setBody(DefaultTcpFrameBody<T> body) {
        this.body = body;
    }
}
