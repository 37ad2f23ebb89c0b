package com.prirarix.rcos.sk.connectkit.core.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 序列化接口，定义输出流和输入流
 *
 */
public interface Serializer {

    /**
     * 序列化
     *
     * @param outputStream 输出流
     * @return 序列化对象
     * @throws IOException I/O异常
     */
    SerializerOutput serialize(OutputStream outputStream) throws IOException;

    /**
     * 反序列化
     *
     * @param inputStream 输入流
     * @return 反序列化对象
     * @throws IOException I/O异常
     */
    SerializerInput deserialize(InputStream inputStream) throws IOException;
}
