/*
 * Stateless factory that wraps a caller's stream in a protostuff writer or reader. Each call
 * returns a new wrapper, so one instance can serve any number of streams.
 */
package com.prirarix.rcos.sk.connectkit.core.serialization.protobuf;

import com.prirarix.rcos.sk.connectkit.core.serialization.Serializer;
import com.prirarix.rcos.sk.connectkit.core.serialization.SerializerInput;
import com.prirarix.rcos.sk.connectkit.core.serialization.SerializerOutput;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.springframework.util.Assert;

/**
 * Description: ProtobufSerializer
 *
 */
public class ProtobufSerializer implements Serializer {


    @Override
    public SerializerOutput serialize(OutputStream outputStream) throws IOException {
        // Null is rejected here, before any wrapper is built around the stream.
        Assert.notNull(outputStream, "outputStream is null");
        return new ProtobufSerializeOutput(outputStream);
    }

    @Override
    public SerializerInput deserialize(InputStream inputStream) throws IOException {
        Assert.notNull(inputStream, "inputStream is null");
        return new ProtobufSerializeInput(inputStream);
    }
}
