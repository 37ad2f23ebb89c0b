/*
 * Carries a request as a handle string plus arbitrary data; RutpModule serializes it to JSON with
 * fastjson before passing it to the native library, and build fills both fields in one step.
 */
package com.prirarix.rcos.sk.rutp.android;

/**
 * Description: 请求内容:
 */
public class RutpMessage {
    private String handle;
    private Object data;

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * build
     *
     * @param handle handle
     * @param data   data
     * @return RutpMessage
     */
    public static RutpMessage build(String handle, Object data) {
        RutpMessage rutpMessage = new RutpMessage();
        rutpMessage.setHandle(handle);
        rutpMessage.setData(data);
        return rutpMessage;
    }
}
