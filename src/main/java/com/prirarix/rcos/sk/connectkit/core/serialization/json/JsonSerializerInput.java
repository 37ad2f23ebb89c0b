package com.prirarix.rcos.sk.connectkit.core.serialization.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.prirarix.rcos.sk.connectkit.core.serialization.SerializerInput;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

/**
 * JSON反序列化输入
 *
 */
public class JsonSerializerInput implements SerializerInput {

    /**
     * JSON反序列化输入数据
     */
    private final BufferedReader reader;

    /**
     * 使用Reader创建
     *
     * @param reader 输入数据
     * @throws IllegalArgumentException 输入数据不能为空
     */
    public JsonSerializerInput(Reader reader) {
        Assert.notNull(reader, "reader is null");
        // BufferedReader may read past the current line, so the wrapped reader must not be read
        // directly afterwards.
        this.reader = new BufferedReader(reader);
    }

    /**
     * 使用InputStream创建
     *
     * @param in 输入数据
     */
    public JsonSerializerInput(InputStream in) {
        // UTF-8 on every host, as JsonSerializeOutput writes it.
        this(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    /**
     * 读取对象
     *
     * @return 读取的对象
     * @throws IOException I/O异常
     */
    @Override
    public Object readObject() throws IOException {

        // Each read consumes exactly one line, so every JSON value must be written on a single
        // line. SafeMode turns off fastjson autoType.
        return JSON.parse(readLine(), Feature.SafeMode);
    }

    /**
     * 按照指定数据类型读取对象
     *
     * @param cls 指定的数据类型
     * @param <T> 泛型
     * @return 反序列化对象
     * @throws IOException I/O异常
     * @throws IllegalArgumentException 反序列化类型不能为空
     */
    @Override
    public <T> T readObject(Class<T> cls) throws IOException {
        Assert.notNull(cls, "cls is null");

        return JSON.parseObject(readLine(), cls, Feature.SafeMode);
    }

    /**
     * 按照指定数据类型读取对象
     *
     * @param type 指定的数据类型，在反序列化复杂 {@link java.util.List}的时候，必须使用该接口
     * @param <T> 泛型
     * @return 反序列化对象
     * @throws IOException I/O异常
     * @throws IllegalArgumentException 反序列化类型不能为空
     */
    @Override
    public <T> T readObject(Type type) throws IOException {
        Assert.notNull(type, "type is null");

        return JSON.<T>parseObject(readLine(), type, Feature.SafeMode);
    }

    /**
     * 读取一行字符串
     *
     * @return 一行字符串
     * @throws IOException IO异常
     * @throws EOFException 流已读完或读到空行
     */
    private String readLine() throws IOException {
        String line = reader.readLine();
        // End of stream and a blank line both become EOFException. An empty line therefore never
        // yields a value.
        if (StringUtils.isBlank(line)) {
            throw new EOFException();
        }

        return line;
    }

}
