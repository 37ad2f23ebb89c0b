/*
 * Pairs an int code with an optional payload of any type. The one-argument constructor leaves the
 * payload null, so callers must check getObj before using it.
 */
package com.prirarix.est.deskkit.event;

/**
 * 底层通知事件：code 见 EstSpiceConst，obj 为附带数据（可为空）
 */
public class EstSpiceNotifyEvent<T> {
    private final int code;
    private final T obj;

    public EstSpiceNotifyEvent(int code) {
        this(code, null);
    }

    public EstSpiceNotifyEvent(int code, T obj) {
        this.code = code;
        this.obj = obj;
    }

    public int getCode() {
        return code;
    }

    public T getObj() {
        return obj;
    }
}
