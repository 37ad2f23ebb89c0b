/*
 * Adapts one Netty channel to the Connection interface. isOpen follows the channel's active flag,
 * and open and close do nothing, so closing the wrapper leaves the channel running; getInternal
 * hands back the raw channel.
 */
package com.prirarix.rcos.sk.connectkit.tcp.connect;

import com.prirarix.rcos.sk.connectkit.api.connect.Connection;

import io.netty.channel.Channel;

import java.io.IOException;

import org.springframework.util.Assert;

/**
 * Description: tcp客户端抽象链接
 *
 */
public class TcpConnection implements Connection {

    private Channel channel;

    /**
     * Description: 构造函数
     *
     * @param channel netty通道
     */
    TcpConnection(Channel channel){
        Assert.notNull(channel,"channel is null.");
        this.channel=channel;
    }

    @Override
    public boolean isOpen() {
        return channel.isActive();
    }

    @Override
    public void open() throws IOException {

    }

    /**
     * Description: 空实现，不关闭底层通道
     *
     * @throws Exception Exception
     */
    @Override
    public void close() throws Exception {
    }

    @Override
    public <T> T getInternal() {
      // Unchecked cast: a caller that assigns the result to anything other than a Channel type
      // gets a ClassCastException at its own assignment.
      return (T)channel;
    }
}
