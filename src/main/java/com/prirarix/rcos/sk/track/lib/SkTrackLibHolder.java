/*
 * Loads the sk_analytics native library through JNA once, at class initialisation, and shares that
 * proxy with every caller.
 */
package com.prirarix.rcos.sk.track.lib;

import com.sun.jna.Native;

/**
 * so加载
 */
public class SkTrackLibHolder {
    private static final SkTrackLib INSTANCE = Native.load("sk_analytics", SkTrackLib.class);

    /**
     * 单例获取
     *
     * @return so对象
     */
    public static SkTrackLib getInstance() {
        return INSTANCE;
    }

}
