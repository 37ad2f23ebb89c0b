/*
 * A bean holding the single base-path string used to initialise the tracking library.
 */
package com.prirarix.rcos.sk.track.android;

/**
 * Description: 埋点动态库的初始化参数
 */
public class TrackModuleInitDTO {

    /**
     * 埋点数据和日志的目录
     */
    private String basePath;

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }
}
