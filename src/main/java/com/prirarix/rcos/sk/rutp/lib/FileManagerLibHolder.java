/*
 * Loads the FileManager native library through JNA once, at class initialisation, and shares that
 * one proxy.
 */
package com.prirarix.rcos.sk.rutp.lib;

import com.sun.jna.Native;

/**
 * JNA加载库
 */
public class FileManagerLibHolder {
    private static final FileManagerLib INSTANCE = Native.load("FileManager", FileManagerLib.class);

    /**
     * 单例
     *
     * @return 单例SO
     */
    public static FileManagerLib getInstance() {
        return INSTANCE;
    }

}
