package com.prirarix.rcos.sk.connectkit.core.serialization;

import java.io.IOException;

/**
 * 序列化输出
 *
 */
public interface SerializerOutput {

    /**
     * 写入对象
     *
     * @param obj 书写对象
     * @throws IOException I/O异常
     */
    void writeObject(Object obj) throws IOException;
}
