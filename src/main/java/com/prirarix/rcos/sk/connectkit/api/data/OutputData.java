package com.prirarix.rcos.sk.connectkit.api.data;

import org.springframework.lang.Nullable;

/**
 * Description: RPC输出数据，封装Cookie、Header、附件和报文体
 */
public interface OutputData {

    /**
     * 添加Cookie
     * @param key cookie key
     * @param value coookie value
     */
    void addCookie(String key, String value);

    /**
     * 添加Header
     * @param key header key
     * @param value header value
     */
    void addHeader(String key, String value);

    /**
     * 添加Attachment
     * @param attachment ConnectorAttachment
     */
    void putAttachment(ConnectorAttachment attachment);

    /**
     * 添加Content
     * @param content 向外报文体写
     */
    void putContent(@Nullable Object content);

}
