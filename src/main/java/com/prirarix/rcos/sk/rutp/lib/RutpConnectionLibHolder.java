/*
 * Loads the RutpConnection native library through JNA once, at class initialisation, and gives
 * every caller the same proxy.
 */
package com.prirarix.rcos.sk.rutp.lib;

import com.sun.jna.Native;

/**
 * 加载SO
 */
public class RutpConnectionLibHolder {
    private static final RutpConnectionLib INSTANCE = Native.load("RutpConnection", RutpConnectionLib.class);

    /**
     * 单例获取SO对象
     *
     * @return SO对象
     */
    public static RutpConnectionLib getInstance() {
        return INSTANCE;
    }

}
