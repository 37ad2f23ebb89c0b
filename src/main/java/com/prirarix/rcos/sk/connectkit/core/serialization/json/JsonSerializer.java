package com.prirarix.rcos.sk.connectkit.core.serialization.json;

import com.prirarix.rcos.sk.connectkit.core.serialization.Serializer;
import com.prirarix.rcos.sk.connectkit.core.serialization.SerializerInput;
import com.prirarix.rcos.sk.connectkit.core.serialization.SerializerOutput;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.springframework.util.Assert;

/**
 * 基于JSON封装的序列化器
 *
 */
public class JsonSerializer implements Serializer {

    /**
     * 输出序列化对象
     *
     * @param outputStream 输出流
     * @return 序列化输出对象
     * @throws IOException I/O异常
     * @throws IllegalArgumentException 输出流为null
     */
    @Override
    public SerializerOutput serialize(OutputStream outputStream) throws IOException {
        Assert.notNull(outputStream, "outputStream is null");

        // Each call wraps the stream in a new output object, which does not close the stream.
        return new JsonSerializeOutput(outputStream);

    }

    /**
     * 输入反序列化对象
     *
     * @param inputStream 输入流
     * @return 反序列化输入对象
     * @throws IOException I/O异常
     * @throws IllegalArgumentException 输入流为null
     */
    @Override
    public SerializerInput deserialize(InputStream inputStream) throws IOException {
        Assert.notNull(inputStream, "inputStream is null");

        // The input reads one line per object through a buffer, so the stream should not be read
        // elsewhere after it is wrapped.
        return new JsonSerializerInput(inputStream);
    }
}
