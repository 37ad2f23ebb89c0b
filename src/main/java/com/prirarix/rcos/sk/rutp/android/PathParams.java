/*
 * Holds a directory path and a showHidden flag from the page. The flag is a primitive boolean, so
 * it reads false unless set, and its getter is named getShowHidden.
 */
package com.prirarix.rcos.sk.rutp.android;

/**
 * Description: 页面传入的目录参数: 目录路径, 是否列出隐藏文件(默认否)
 */
public class PathParams {

    private String path;

    private boolean showHidden;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean getShowHidden() {
        return showHidden;
    }

    public void setShowHidden(boolean showHidden) {
        this.showHidden = showHidden;
    }
}
