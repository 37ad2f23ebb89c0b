/*
 * Turns protostuff-encoded bytes back into an object of a class the caller supplies. Each read
 * drains the wrapped stream to its end. It merges all of those bytes into a fresh instance built
 * from a runtime schema of that class, so one stream carries exactly one message.
 */
package com.prirarix.rcos.sk.connectkit.core.serialization.protobuf;

import com.google.common.io.ByteStreams;
import com.google.common.reflect.TypeToken;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;
import com.prirarix.rcos.sk.connectkit.core.serialization.SerializerInput;

import io.protostuff.ProtostuffIOUtil;
import io.protostuff.Schema;
import io.protostuff.runtime.RuntimeSchema;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import org.springframework.util.Assert;

/**
 * Description: protostuff反序列化器
 *
 */
public class ProtobufSerializeInput implements SerializerInput {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProtobufSerializeInput.class);

    private final BufferedInputStream bufferedInputStream;

    /**
     * constructor
     * @param inputStream 缓存输入流
     */
    public ProtobufSerializeInput(InputStream inputStream) {
        this.bufferedInputStream = new BufferedInputStream(inputStream);
    }

    @Override
    public Object readObject() throws IOException, ClassNotFoundException {
        // With no class there is no schema to decode against, because the encoded bytes carry no
        // type name.
        throw new UnsupportedOperationException("protobuf deserialize require class or type param");
    }

    @Override
    public <T> T readObject(Class<T> cls) throws IOException, ClassNotFoundException {
        Assert.notNull(cls, "cls is null");
        // Any failure from here on, whether building the schema or reading malformed bytes, is
        // logged and rethrown as an IOException with the original as its cause.
        try {
            Schema<T> schema = RuntimeSchema.createFrom(cls);
            T instance = schema.newMessage();
            // Reads until end of stream, so a second call on the same input finds no bytes left.
            ProtostuffIOUtil.mergeFrom(ByteStreams.toByteArray(bufferedInputStream), instance, schema);
            return instance;
        } catch (Exception e) {
            LOGGER.error("protobuf deserialize exception", e);
            throw new IOException("protobuf deserialize exception", e);
        }
    }


    @Override
    public <T> T readObject(Type type) throws IOException, ClassNotFoundException {
        Assert.notNull(type, "type is null");
        // Generic arguments are dropped: a List<String> type decodes as a plain List, and the cast
        // back to T is unchecked.
        return (T) this.readObject(TypeToken.of(type).getRawType());
    }
}
