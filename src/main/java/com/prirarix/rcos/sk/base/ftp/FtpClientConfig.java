/*
 * Immutable FTP connection settings: host, port, credentials and connect timeout are set once in
 * the constructor and only read back through getters. Nothing is checked here, so a null host or a
 * port outside 1 to 65535 is stored as given.
 */
package com.prirarix.rcos.sk.base.ftp;

/**
 * Description: ftp客户端配置
 */
public class FtpClientConfig {

    private final String hostname;

    private final int port;

    private final String userName;

    private final String password;

    /**
     * 连接超时时间, 单位毫秒
     */
    private final int connectTimeout;

    public FtpClientConfig(String hostname, int port, String userName, String password, int connectTimeout) {
        this.hostname = hostname;
        this.port = port;
        this.userName = userName;
        this.password = password;
        this.connectTimeout = connectTimeout;
    }

    public String getHostname() {
        return hostname;
    }

    public int getPort() {
        return port;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * A null host or user name is printed as the text null inside the quotes.
     */
    @Override
    public String toString() {
        // 密码不输出到日志
        return "FtpClientConfig{hostname='" + hostname + "', port=" + port + ", userName='" + userName
                + "', connectTimeout=" + connectTimeout + "}";
    }
}
