/*
 * Immutable pair of minimum and maximum volume, set once in the constructor and stored as given.
 */
package com.prirarix.est.deskkit.bean;

/**
 * 桌面音量范围（0-100）
 */
public class EstSpiceVolumeRangeBean {
    private final int minVolume;
    private final int maxVolume;

    public EstSpiceVolumeRangeBean(int minVolume, int maxVolume) {
        this.minVolume = minVolume;
        this.maxVolume = maxVolume;
    }

    public int getMinVolume() {
        return minVolume;
    }

    public int getMaxVolume() {
        return maxVolume;
    }
}
