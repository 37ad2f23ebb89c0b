/*
 * Loads the native rcdproxy library through JNA once, when the class initializes, and returns that
 * single binding on every call.
 */
package com.prirarix.rcos.sk.proxy.lib;

import com.sun.jna.Native;

/**
 * Description: ProxyLib单例
 */
public class ProxyLibHolder {

    private static final ProxyLib INSTANCE = Native.load("rcdproxy", ProxyLib.class);

    /**
     * 获取单例
     *
     * @return INSTANCE
     */
    public static ProxyLib getInstance() {
        return INSTANCE;
    }
}
