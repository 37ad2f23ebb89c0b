/*
 * Writes one object per call as JSON text to a wrapped Writer. Each call serialises into a fresh
 * fastjson SerializeWriter buffer, copies the buffer to a PrintWriter, flushes it and checks the
 * error flag. PrintWriter swallows I/O errors, so checkError is the only way a write failure
 * becomes an IOException here. The buffer is closed in finally, but the target writer is never
 * closed. The plain form always enables WriteEnumUsingToString; the configured form applies only
 * the features and SerializeConfig given in the JsonOutputConfig.
 */
package com.prirarix.rcos.sk.connectkit.core.serialization.json;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.IOUtils;
import com.prirarix.rcos.sk.base.io.IoUtil;
import com.prirarix.rcos.sk.connectkit.core.serialization.SerializerOutput;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.springframework.util.Assert;

/**
 * JSON序列化输出
 *
 */
public class JsonSerializeOutput implements SerializerOutput {

    /**
     * JSON序列化输出数据
     */
    private final PrintWriter writer;

    /**
     * 使用OutputStream输出
     * @param outputStream 输出流
     */
    public JsonSerializeOutput(OutputStream outputStream) {
        // UTF-8 on every host, as JsonSerializerInput reads it.
        this(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
    }

    /**
     * 使用Writer输出
     * @param writer Writer输出
     * @throws IllegalArgumentException 输出对象不能为空
     */
    public JsonSerializeOutput(Writer writer) {
        Assert.notNull(writer, "writer is null");
        // PrintWriter methods never throw IOException; they set an internal flag that checkError
        // reports.
        this.writer = new PrintWriter(writer);
    }

    /**
     * 输出对象, 并不会关闭writer流
     *
     * @param obj 待输出的对象
     * @throws IllegalArgumentException 输出对象不能为空
     * @throws IOException IO异常
     * @see SerializeWriter
     */
    @Override
    public void writeObject(Object obj) throws IOException {
        // A null object is rejected before any buffer is allocated.
        Assert.notNull(obj, "object is null");

        SerializeWriter jsonWriter = null;
        try {
            jsonWriter = new SerializeWriter();
            JSONSerializer serializer = new JSONSerializer(jsonWriter);
            // Enums are written using their toString() value instead of their constant name.
            serializer.config(SerializerFeature.WriteEnumUsingToString, true);
            serializer.write(obj);
            // The whole object is serialised into the buffer before anything reaches the writer,
            // so a serialisation error leaves the writer untouched.
            jsonWriter.writeTo(writer);
            writer.flush();
            // checkError flushes and reports whether any earlier write or flush failed.
            if (writer.checkError()) {
                throw new IOException("failed to write object");
            }
        } finally {
            // The buffer is released on both success and failure.
            IoUtil.closeQuietly(jsonWriter);
        }

    }

    /**
     * 按指定配置输出对象,并不会关闭writer流
     *
     * @param obj 待输出的对象
     * @param jsonOutputConfig JSON的配置
     * @throws IllegalArgumentException 输出对象或配置不能为空
     * @throws IOException IO异常
     * @see JSONSerializer
     */
    public void writeObject(Object obj, JsonOutputConfig jsonOutputConfig) throws IOException {
        Assert.notNull(obj, "object is null");
        Assert.notNull(jsonOutputConfig, "config is null");

        SerializeWriter configWriter = null;
        try {
            configWriter = new SerializeWriter();
            JSONSerializer jsonSerializer = new JSONSerializer(configWriter, jsonOutputConfig.getSerializeConfig());

            // Only the features in the map are applied, so WriteEnumUsingToString is off here
            // unless the config sets it.
            for (Map.Entry<SerializerFeature, Boolean> entry : jsonOutputConfig.getConfigMap()
                    .entrySet()) {
                jsonSerializer.config(entry.getKey(), entry.getValue());
            }

            jsonSerializer.write(obj);
            configWriter.writeTo(writer);
            writer.flush();
            if (writer.checkError()) {
                throw new IOException("failed to write object");
            }

        } finally {
            // Closes the buffer through fastjson's IOUtils rather than IoUtil, with the same
            // intent of releasing it on every path.
            IOUtils.close(configWriter);
        }
    }

}
