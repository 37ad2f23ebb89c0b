package com.prirarix.rcos.sk.connectkit.api.connect;

import java.io.IOException;

/**
 * Description: 连接接口
 */
public interface Connection {

    /**
     * 连接是否可用
     * 
     * @return 是否可用
     */
    boolean isOpen();

    /**
     * 打开连接<br>
     * 如果实现类使用的是netty线程池，不允许出现阻塞的耗时操作<br>
     * 耗时操作放到listener的线程池里执行
     * 
     * @throws IOException 打开连接涉及IO操作，可能抛IO异常
     */
    void open() throws IOException;

    /**
     * 关闭连接
     * 
     * @throws Exception 关闭连接涉及IO等可能抛出异常
     */
    void close() throws Exception;

    /**
     * 获取内部对象如：netty Channel
     * @param <T> 关联类型
     * @return 关联内部实体
     */
    <T> T getInternal();
}
