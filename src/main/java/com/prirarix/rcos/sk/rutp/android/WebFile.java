/*
 * Snapshot of a File's name, path, size, type flags and parent, read once in the constructor and
 * sent to the web side as a plain object; later changes on disk are not reflected. Its getters
 * drop the is prefix, so bean-style serializers see directory, file and hidden.
 */
package com.prirarix.rcos.sk.rutp.android;

import java.io.File;

/**
 * Description: 为向web返回文件数据object封装的实体
 */
public class WebFile {
    private String name;
    private String path;
    private Long size;
    private Boolean isDirectory;
    private Boolean isFile;
    private Boolean isHidden;
    private String parent;

    public WebFile(File file) {
        this.name = file.getName();
        this.path = file.getPath();
        // File.length gives 0 for a missing file and an unspecified value for a directory.
        this.size = file.length();
        this.isDirectory = file.isDirectory();
        this.isFile = file.isFile();
        this.isHidden = file.isHidden();
        // Null when the path has no parent part, such as a bare name.
        this.parent = file.getParent();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Boolean getDirectory() {
        return isDirectory;
    }

    public void setDirectory(Boolean directory) {
        isDirectory = directory;
    }

    public Boolean getFile() {
        return isFile;
    }

    public void setFile(Boolean file) {
        isFile = file;
    }

    public Boolean getHidden() {
        return isHidden;
    }

    public void setHidden(Boolean hidden) {
        isHidden = hidden;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }
}
