package com.prirarix.rcos.sk.connectkit.api.data.base;

/**
 * Description: 远程响应对象
 *
 * @param <T> 响应内容中的业务对象
 */
public class RemoteResponse<T> {

    /**
     * 响应的主体
     */
    private RemoteResponseContent<T> content;

    /**
     * 获取content
     *
     * @return content.
     */
    public RemoteResponseContent<T> getContent() {
        // Null until setContent is called, so callers must check before reading the business
        // object.
        return content;
    }

    /**
     * 设置content.
     *
     * @param content content.
     */
    public void setContent(RemoteResponseContent<T> content) {
        this.content = content;
    }
}
