/*
 * Holds what is known about one network connection: protocol name, id, local and remote socket
 * addresses, a sequence number for connect events, and a creation time taken in the constructor.
 * All fields except the timestamp are filled through setters after construction, and the remote
 * address must be set before getAddress or getPort is called.
 */
package com.prirarix.rcos.sk.connectkit.core.connect;

import com.prirarix.rcos.sk.connectkit.api.connect.ConnectInfo;

import java.net.InetSocketAddress;

import org.springframework.util.Assert;

/**
 * Description: 连接信息默认实现
 **/
public class DefaultConnectInfo implements ConnectInfo {

    private String protocol;

    private String id;

    private InetSocketAddress localAddress;

    private InetSocketAddress remoteAddress;

    /**
     * Taken from System.nanoTime, so it only measures elapsed time against other nanoTime readings
     * in the same JVM, not a wall-clock moment.
     */
    private final long connectTimestamp;

    private long connectEventSeq;

    public DefaultConnectInfo() {

        connectTimestamp = System.nanoTime();
    }

    @Override
    public String getProtocol() {

        return this.protocol;
    }

    @Override
    public String getAddress() {

        Assert.notNull(this.remoteAddress, "remoteAddress is null");
        // An unresolved InetSocketAddress carries no InetAddress, so this fails with
        // IllegalArgumentException; when it succeeds the result is the textual IP, not a host
        // name.
        Assert.notNull(this.remoteAddress.getAddress(), "cannot resolve remote ip");
        return this.remoteAddress.getAddress().getHostAddress();
    }

    @Override
    public int getPort() {

        Assert.notNull(this.remoteAddress, "remoteAddress is null");
        return this.remoteAddress.getPort();
    }

    @Override
    public String getId() {

        return id;
    }

    public void setId(String id) {

        this.id = id;
    }

    public void setProtocol(String protocol) {

        this.protocol = protocol;
    }

    @Override
    public InetSocketAddress getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(InetSocketAddress localAddress) {
        this.localAddress = localAddress;
    }

    @Override
    public InetSocketAddress getRemoteAddress() {
        return remoteAddress;
    }

    @Override
    public long getConnectTimestamp() {

        return connectTimestamp;
    }

    public void setConnectEventSeq(long connectEventSeq) {

        this.connectEventSeq = connectEventSeq;
    }

    @Override
    public long getConnectEventSeq() {

        return connectEventSeq;
    }

    public void setRemoteAddress(InetSocketAddress remoteAddress) {

        this.remoteAddress = remoteAddress;
    }

    @Override
    public String toString() {

        // Only protocol, remote address and id are printed; local address, timestamp and event
        // sequence are left out.
        return "DefaultConnectInfo{" +
                "protocol='" + protocol + '\'' +
                ", address='" + remoteAddress + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
