/*
 * Encodes one object with protostuff, using the runtime schema of its actual class, and writes the
 * raw bytes to the caller's stream.
 */
package com.prirarix.rcos.sk.connectkit.core.serialization.protobuf;

import com.prirarix.rcos.sk.connectkit.core.serialization.SerializerOutput;

import io.protostuff.LinkedBuffer;
import io.protostuff.ProtostuffIOUtil;
import io.protostuff.Schema;
import io.protostuff.runtime.RuntimeSchema;

import java.io.IOException;
import java.io.OutputStream;

import org.springframework.util.Assert;

/**
 * Description: protostuff序列化器
 *
 */
public class ProtobufSerializeOutput implements SerializerOutput {
    private final OutputStream outputStream;

    /**
     * constructor
     * @param outputStream 缓存输出流
     */
    public ProtobufSerializeOutput(OutputStream outputStream) {
        Assert.notNull(outputStream, "outputStream is null");
        this.outputStream = outputStream;
    }

    @Override
    public void writeObject(Object obj) throws IOException {
        Assert.notNull(obj, "object is null");
        Schema schema = RuntimeSchema.getSchema(obj.getClass());
        LinkedBuffer buffer = LinkedBuffer.allocate();
        // The bytes carry no length prefix or delimiter, so the reader must take the rest of the
        // stream as this one message.
        byte[] data = ProtostuffIOUtil.toByteArray(obj, schema, buffer);
        // Resets the scratch buffer, which is allocated per call, so no state is shared between
        // writes.
        buffer.clear();
        outputStream.write(data);
    }
}
