package com.prirarix.rcos.sk.base.ftp;

import org.springframework.util.Assert;

/**
 * Description: 客户端工厂
 */
public class FtpClientFactory {

    /**
     * 创建ftp客户端代理器
     *
     * @param ftpClientConfig ftp客户端配置
     * @return ftp客户端代理器
     */
    public FtpClient create(FtpClientConfig ftpClientConfig) {
        Assert.notNull(ftpClientConfig, "config can not be null");
        // Every call builds a new client from the config; nothing here shares or caches instances.
        return new DefaultFtpClient(ftpClientConfig);
    }

}
