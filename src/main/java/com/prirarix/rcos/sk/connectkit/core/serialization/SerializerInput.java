package com.prirarix.rcos.sk.connectkit.core.serialization;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * 序列化输入
 *
 */
public interface SerializerInput {

    /**
     * 读取对象
     *
     * @return 读取的对象
     * @throws IOException I/O异常
     * @throws ClassNotFoundException 类型未找到
     */
    Object readObject() throws IOException, ClassNotFoundException;

    /**
     * 读取对象
     *
     * @param cls 类型
     * @param <T> 泛型
     * @return 读取的对象
     * @throws IOException I/O异常
     * @throws ClassNotFoundException 类型未找到
     */
    <T> T readObject(Class<T> cls) throws IOException, ClassNotFoundException;

    /**
     * 读取对象
     *
     * @param type 类型
     * @param <T> 泛型
     * @return 读取的对象
     * @throws IOException I/O异常
     * @throws ClassNotFoundException 类型未找到
     */
    <T> T readObject(Type type) throws IOException, ClassNotFoundException;
}
