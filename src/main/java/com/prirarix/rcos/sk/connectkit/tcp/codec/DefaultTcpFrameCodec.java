/*
 * Converts TCP wire bytes to DefaultTcpFrame objects and back, and builds the frames the connector
 * sends. encapsulate serializes the body and puts a 15-byte header in front of it: a 2-byte magic,
 * a 4-byte body length, a 1-byte serialization code and an 8-byte extension, which is always
 * written as 0. decapsulate reads the header fields back in the same order and deserializes the
 * remaining bytes. For JSON it then retypes the business data using the MetaDataConfig found for
 * the frame's route key and role. The builders create request, response and heartbeat frames,
 * filling the body header from a ConnectorAttachment or from the request being answered. The
 * serialization code is per-instance state: it defaults to 0 (json), is changed through
 * setSerialization, and is used both for encoding and for stamping built frames.
 */
package com.prirarix.rcos.sk.connectkit.tcp.codec;

import com.prirarix.rcos.sk.base.exception.BusinessException;
import com.prirarix.rcos.sk.base.exception.ExceptionUtil;
import com.prirarix.rcos.sk.base.loader.ExtensionLoader;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.connectkit.api.data.ConnectorAttachment;
import com.prirarix.rcos.sk.connectkit.api.exception.ConnectkitExceptionCategory;
import com.prirarix.rcos.sk.connectkit.api.invocation.Result;
import com.prirarix.rcos.sk.connectkit.api.tcp.codec.TcpFrameCodec;
import com.prirarix.rcos.sk.connectkit.api.tcp.definition.LengthFieldBasedFrameDefinition;
import com.prirarix.rcos.sk.connectkit.api.tcp.frame.TcpFrame;
import com.prirarix.rcos.sk.connectkit.core.exception.ConnectkitException;
import com.prirarix.rcos.sk.connectkit.core.serialization.Serializer;
import com.prirarix.rcos.sk.connectkit.core.util.TypeUtil;
import com.prirarix.rcos.sk.connectkit.tcp.cache.MetaDataConfigCache;
import com.prirarix.rcos.sk.connectkit.tcp.cache.data.MetaDataConfig;
import com.prirarix.rcos.sk.connectkit.tcp.frame.BodyHeader;
import com.prirarix.rcos.sk.connectkit.tcp.frame.DefaultFrameConstant;
import com.prirarix.rcos.sk.connectkit.tcp.frame.DefaultTcpFrame;
import com.prirarix.rcos.sk.connectkit.tcp.frame.DefaultTcpFrameBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * Description: TCP协议封解包操作
 */
public class DefaultTcpFrameCodec<T> implements TcpFrameCodec<DefaultTcpFrame<T>> {

    /**
     * 魔法值
     */
    public static final short MAGIC = (short) 0xcacc;

    /**
     * 分组名称
     */
    public static final String API_GROUP_OF_SYSTEM = "system";

    /**
     * 心跳功能值
     */
    public static final String API_ACTION_OF_HEARTBEAT = "heartbeat";

    /**
     * 心跳路由信息
     */
    public static final String ROUTE_KEY_OF_HEARTBEAT = API_GROUP_OF_SYSTEM + API_ACTION_OF_HEARTBEAT;

    private static final String SERIALIZATION_JSON = "json";

    private static final String SERIALIZATION_PB = "protobuf";

    /**
     * Maps the header's one-byte code to the extension name used to load a Serializer.
     * setSerialization searches the map by value, and convertSerializationToString looks it up by
     * key.
     */
    private static final Map<Byte, String> SERIALIZATION_MAP = new HashMap<>();

    static {
        SERIALIZATION_MAP.put((byte) 0, SERIALIZATION_JSON);
        SERIALIZATION_MAP.put((byte) 1, SERIALIZATION_PB);
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultTcpFrameCodec.class);

    /**
     * Starts at 0, which the static map binds to json, until setSerialization changes it.
     */
    private byte serialization = 0;

    public void setSerialization(String serialization) {
        Assert.hasText(serialization, "serialization is blank.");

        // A linear search over the map values: "protobuf" sets the code to 1. An unknown name
        // throws and leaves the previous code in place.
        for (Map.Entry<Byte, String> entry : SERIALIZATION_MAP.entrySet()) {
            if (entry.getValue().equals(serialization)) {
                this.serialization = entry.getKey();
                return;
            }
        }

        throw new IllegalArgumentException("can not support serialization:" + serialization);
    }

    @Override
    public DefaultTcpFrame<T> decapsulate(byte[] byteArr) throws Exception {
        Assert.notNull(byteArr, "byteArr is null.");
        // ByteBuffer defaults to big-endian, matching encapsulate. An array shorter than the 15
        // header bytes fails with BufferUnderflowException.
        ByteBuffer buffer = ByteBuffer.wrap(byteArr);

        /*
         * 协议内容的数据解析顺序：
         */
        // 魔法值 short
        short magic = buffer.getShort();
        // If the first two bytes are not MAGIC, Spring's Assert throws IllegalArgumentException
        // before anything else is read.
        Assert.isTrue(MAGIC == magic, "wrong magic:" + magic);
        // body内容长度 int（按无符号读取）
        long length = buffer.getInt() & 0xffffffffL;
        // 序列化方式 byte
        byte serialization = buffer.get();
        // 包的扩展信息 long
        long extension = buffer.getLong();
        // body内容 （byte[]）
        byte[] bodyByteArr = new byte[buffer.remaining()];
        // The body is taken as all remaining bytes; the length read from the header is stored on
        // the frame but not used to bound this read.
        buffer.get(bodyByteArr);

        // 反序列化
        String serializationStr = this.convertSerializationToString(serialization);
        // The serializer is chosen from the incoming frame's code, not this instance's, so a codec
        // configured for json still decodes frames marked protobuf.
        Serializer serializer =
                ExtensionLoader.getExtensionLoader(Serializer.class).getExtension(serializationStr);
        ByteArrayInputStream bodyInputStream = new ByteArrayInputStream(bodyByteArr);
        DefaultTcpFrameBody body;
        // The finally block closes the input stream even when deserialization throws, and the
        // exception still propagates to the caller.
        try {
            body = serializer.deserialize(bodyInputStream).readObject(DefaultTcpFrameBody.class);
        } finally {
            bodyInputStream.close();
        }

        DefaultTcpFrame<T> frame = new DefaultTcpFrame<>();
        frame.setExtension(extension);
        frame.setLength(length);
        frame.setSerialization(serialization);
        frame.setMagic(magic);
        frame.setBody(body);

        // json反序列化后，按元数据转换body业务数据的类型
        return this.convertGenericTypeIfNeed(serializationStr, frame);
    }

    /**
     * Non-JSON frames and frames with null business data come back untouched. A JSON frame with no
     * matching metadata returns null, so callers of decapsulate must be ready for a null frame.
     */
    private DefaultTcpFrame<T> convertGenericTypeIfNeed(String serialization, DefaultTcpFrame<T> frame) {
        if (!SERIALIZATION_JSON.equals(serialization)) {
            return frame;
        }

        String routeKey = frame.getRouteKey();
        DefaultTcpFrameBody<T> defaultTcpFrameBody = frame.getBody();
        T businessData = defaultTcpFrameBody.getBusinessData();
        if (businessData == null) {
            return frame;
        }

        // 收到请求则查接收方元数据，收到响应则查发送方元数据
        boolean request = frame.getFrameType() == TcpFrame.FrameType.REQUEST;
        // A request is being received, so the receiving side's SERVICE metadata applies; a
        // response answers this side's own call, so REFERENCE metadata applies.
        MetaDataConfig.MetaDataRole role =
                request ? MetaDataConfig.MetaDataRole.SERVICE : MetaDataConfig.MetaDataRole.REFERENCE;
        MetaDataConfig metaDataConfig = MetaDataConfigCache.getByRouteKeyAndRole(routeKey, role);

        if (metaDataConfig == null) {
            LOGGER.warn("未找到对应业务处理者，apiGroup:={} apiAction:={}", defaultTcpFrameBody.getHeader().getApiGroup(),
                    defaultTcpFrameBody.getHeader().getApiAction());
            // The whole frame is dropped here, not just its business data; the warning names the
            // group and action that had no handler.
            return null;
        }

        // Requests are converted to the declared data parameter type and responses to the declared
        // return type. For example, a JSON map becomes the method's request class.
        businessData = (T) TypeUtil.convertJsonGenericType(businessData, request ? metaDataConfig.getDataParamType() :
                metaDataConfig.getReturnType());
        defaultTcpFrameBody.setBusinessData(businessData);
        return frame;
    }

    @Override
    public DefaultTcpFrame<T> buildBusinessRequestFrame(@Nullable Object businessData, ConnectorAttachment attachment) {
        // businessData may be null, which leaves the body's data empty; the attachment is required
        // because the header is built from it.
        Assert.notNull(attachment, "attachment is null.");
        DefaultTcpFrame<T> tcpFrame = this.buildCommonFrame(TcpFrame.FrameType.REQUEST, attachment);
        tcpFrame.getBody().setBusinessData((T) businessData);

        return tcpFrame;
    }

    @Override
    public DefaultTcpFrame<T> buildBusinessResponseFrame(Result result, ConnectorAttachment attachment) {
        Assert.notNull(result, "result cannot be null.");
        Assert.notNull(attachment, "attachment cannot be null.");

        DefaultTcpFrame<T> tcpFrame = this.buildCommonFrame(TcpFrame.FrameType.RESPONSE, attachment);

        // On the exception path the frame returns early with an error code and message and no
        // business data.
        if (result.hasException()) {
            return this.wrapFrameWithException(tcpFrame, result.getException());
        }

        DefaultTcpFrameBody<T> body = tcpFrame.getBody();
        // Only results without an exception receive the success code and the returned value.
        body.setCode(DefaultFrameConstant.SUCCESS_RESPONSE_CODE);
        body.setBusinessData((T) result.getValue());

        return tcpFrame;
    }

    /**
     * Only magic and serialization are set on the frame; length and extension stay unset, and
     * encapsulate computes its own length and extension anyway.
     */
    private DefaultTcpFrame<T> buildCommonFrame(TcpFrame.FrameType frameType, ConnectorAttachment attachment) {
        DefaultTcpFrame<T> tcpFrame = new DefaultTcpFrame<>();
        tcpFrame.setMagic(MAGIC);
        tcpFrame.setSerialization(this.serialization);

        DefaultTcpFrameBody<T> body = new DefaultTcpFrameBody<>();
        BodyHeader header = this.buildBodyHeader(frameType, attachment);
        body.setHeader(header);
        tcpFrame.setBody(body);

        return tcpFrame;
    }

    private BodyHeader buildBodyHeader(TcpFrame.FrameType frameType, ConnectorAttachment attachment) {
        BodyHeader header = new BodyHeader();
        header.setApiGroup(attachment.getApiGroup());
        header.setApiAction(attachment.getApiAction());
        header.setIdempotentId(attachment.getIdempotentId());
        header.setTraceId(attachment.getTraceId());
        header.setSpanId(attachment.getSpanId());
        header.setSampled(attachment.getSampled());

        boolean isReqFrame = TcpFrame.FrameType.REQUEST == frameType;
        // A request gets a fresh random UUID as its frame id. A response reuses the attachment's
        // msgId, tying the reply to the request it answers.
        header.setFrameId(isReqFrame ? UUID.randomUUID().toString() : attachment.getMsgId());
        header.setReqFrame(isReqFrame);

        return header;
    }

    /**
     * The message always comes from the exception. The code is chosen in order: a
     * ConnectkitException's category code, then the key of a BusinessException obtained by
     * unwrapping, and otherwise the SERVER_ERROR category code.
     */
    private DefaultTcpFrame<T> wrapFrameWithException(DefaultTcpFrame<T> errorFrame, Throwable exception) {
        DefaultTcpFrameBody<T> body = errorFrame.getBody();
        body.setMsg(exception.getMessage());
        if (exception instanceof ConnectkitException) {
            body.setCode(String.valueOf(((ConnectkitException) exception).getCategory().getCode()));
            return errorFrame;
        }

        // Only when the unwrapped result is a BusinessException does its key become the code.
        Throwable throwable = ExceptionUtil.unWrapException(exception, BusinessException.class);
        if (throwable instanceof BusinessException) {
            body.setCode(((BusinessException) throwable).getKey());
        } else {
            body.setCode(String.valueOf(ConnectkitExceptionCategory.SERVER_ERROR.getCode()));
        }

        return errorFrame;
    }

    @Override
    public byte[] encapsulate(DefaultTcpFrame<T> tcpFrame) throws Exception {
        Assert.notNull(tcpFrame, "tcpFrame is null.");
        DefaultTcpFrameBody<T> body = tcpFrame.getBody();
        Assert.notNull(body, "tcp frame body is null.");

        // 获取序列化
        Serializer serializer =
                ExtensionLoader.getExtensionLoader(Serializer.class).getExtension(this.convertSerializationToString(this.serialization));
        // 序列化body数据
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] byteArr;

        try {
            serializer.serialize(outputStream).writeObject(body);
            byte[] bodyByteArr = outputStream.toByteArray();

            int bodyLength = bodyByteArr.length;
            // The header takes 2 + 4 + 1 + 8 = 15 bytes, so a 100-byte body gives a 115-byte
            // buffer. The frame's own magic, length and extension fields are not read here.
            int bufferSize = Short.BYTES + Integer.BYTES + Byte.BYTES + Long.BYTES + bodyLength;
            ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize);

            // 设置魔法值 short
            byteBuffer.putShort(MAGIC);
            // 设置包长度 int
            byteBuffer.putInt(bodyLength);
            // 设置序列化 byte
            byteBuffer.put(this.serialization);
            // 扩展信息 long
            byteBuffer.putLong(0L);

            // 装填数据
            byteBuffer.put(bodyByteArr);
            // The buffer was allocated to exactly the size written, so the backing array is the
            // complete packet with no trailing space.
            byteArr = byteBuffer.array();
        } finally {
            // The output stream is closed in finally, whether serialization succeeds or throws.
            outputStream.close();
        }

        return byteArr;
    }

    private String convertSerializationToString(byte serialization) {
        String serializationStr = SERIALIZATION_MAP.get(serialization);
        // An unmapped code, such as 2, fails the Assert with IllegalArgumentException naming the
        // byte.
        Assert.hasText(serializationStr, "can not support serialization:" + serialization);

        return serializationStr;
    }

    @Override
    public DefaultTcpFrame<T> buildHeartbeatRequestFrame() {
        // No magic or tracing fields are set; encapsulate writes MAGIC regardless. The group and
        // action combine into the route key "systemheartbeat".
        DefaultTcpFrame<T> tcpFrame = new DefaultTcpFrame<>();
        tcpFrame.setSerialization(this.serialization);

        DefaultTcpFrameBody<T> body = new DefaultTcpFrameBody<>();
        BodyHeader header = new BodyHeader();
        header.setReqFrame(true);
        header.setFrameId(UUID.randomUUID().toString());
        header.setApiGroup(API_GROUP_OF_SYSTEM);
        header.setApiAction(API_ACTION_OF_HEARTBEAT);
        body.setHeader(header);

        tcpFrame.setBody(body);
        return tcpFrame;
    }

    @Override
    public DefaultTcpFrame<T> buildHeartbeatResponseFrame(DefaultTcpFrame<T> heartbeatRequestFrame) {
        Assert.notNull(heartbeatRequestFrame, "tcpFrame is null.");

        // The response keeps the request's frame id, group, action and tracing fields and is
        // marked as not a request. It copies the request's serialization byte, although
        // encapsulate encodes with this instance's code.
        BodyHeader requestHeader = heartbeatRequestFrame.getBody().getHeader();
        DefaultTcpFrame<T> tcpFrame = new DefaultTcpFrame<>();
        tcpFrame.setSerialization(heartbeatRequestFrame.getSerialization());

        DefaultTcpFrameBody<T> body = new DefaultTcpFrameBody<>();
        BodyHeader resHeader = new BodyHeader();
        resHeader.setApiGroup(requestHeader.getApiGroup());
        resHeader.setApiAction(requestHeader.getApiAction());
        resHeader.setFrameId(requestHeader.getFrameId());
        resHeader.setTraceId(requestHeader.getTraceId());
        resHeader.setSpanId(requestHeader.getSpanId());
        resHeader.setSampled(requestHeader.getSampled());
        resHeader.setIdempotentId(requestHeader.getIdempotentId());
        resHeader.setReqFrame(false);
        body.setHeader(resHeader);

        tcpFrame.setBody(body);
        return tcpFrame;
    }

    @Override
    public LengthFieldBasedFrameDefinition getLengthFieldBasedFrameDefinition() {
        // Returns the shared constant definition, the same object on every call.
        return DefaultFrameConstant.DEFAULT_FRAME_DEFINITION;
    }
}
