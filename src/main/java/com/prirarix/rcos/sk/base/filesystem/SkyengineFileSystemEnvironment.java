/*
 * Holds process-wide static file-system settings: the folders that operations may touch, the
 * recycle-bin folder and the recycle-bin capacity in bytes. init validates three text settings and
 * fills the fields. Each getter asserts that its field is non-null before returning it.
 */
package com.prirarix.rcos.sk.base.filesystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.util.Assert;

@Deprecated
public class SkyengineFileSystemEnvironment {

    /**
     * Applied three times to the configured size, so "2" becomes 2 * 1024 * 1024 * 1024 =
     * 2147483648 bytes.
     */
    public static final int SIZE_RADIO = 1024;

    /**
     * Separator for the comma-delimited list of allowed root folders passed to init.
     */
    public static final String PATH_SEPARATOR = ",";

    /**
     * Stays null until init runs, so getAllowOperatorFolder fails its state assertion before then.
     */
    private static List<String> ALLOW_OPERATOR_FOLDER;

    private static String RECYCLE_BIN_PATH = "";

    private static Long RECYCLE_BIN_SIZE = 0L;

    public static List<String> getAllowOperatorFolder() {
        Assert.state(ALLOW_OPERATOR_FOLDER != null, "请先调用init完成文件系统的初始化");
        return ALLOW_OPERATOR_FOLDER;
    }

    public static String getRecycleBinPath() {
        Assert.state(RECYCLE_BIN_PATH != null, "请先调用init完成文件系统的初始化");
        return RECYCLE_BIN_PATH;
    }

    public static Long getRecycleBinSize() {
        Assert.state(RECYCLE_BIN_SIZE != null, "请先调用init完成文件系统的初始化");
        return RECYCLE_BIN_SIZE;
    }

    public static void init(String allowRootPath, String recycleBinPath, String recycleBinSize) {
        // Blank values fail here with IllegalArgumentException before any field changes. The
        // fields are then assigned in order, so a bad size leaves the folder list and recycle path
        // already replaced.
        Assert.hasText(allowRootPath, "无法读取配置文件中的访问根路径");
        Assert.hasText(recycleBinPath, "无法读取配置文件中的回收站路径");
        Assert.hasText(recycleBinSize, "无法读取配置文件中的回收站大小");

        ALLOW_OPERATOR_FOLDER = tryParseAllowFolder(allowRootPath);
        RECYCLE_BIN_PATH = recycleBinPath;
        RECYCLE_BIN_SIZE = tryParseRecycleBinSize(recycleBinSize);
    }

    private static List<String> tryParseAllowFolder(String allowRootPath) {
        String[] folders = allowRootPath.split(PATH_SEPARATOR);
        // The result is unmodifiable, so callers cannot change the shared setting. String.split
        // drops trailing empty entries, so "/a,/b," yields two folders.
        return Collections.unmodifiableList(new ArrayList<String>(Arrays.asList(folders)));
    }

    private static long tryParseRecycleBinSize(String str) {
        try {
            long size = Long.valueOf(str) * SIZE_RADIO * SIZE_RADIO * SIZE_RADIO;
            // Rejects a zero or negative product, such as the one produced by "0" or "-1".
            Assert.state(size > 0, "非法的回收站大小 " + str);
            return size;
        } catch (NumberFormatException e) {
            // Non-numeric text is reported as IllegalStateException, the same type Assert.state
            // throws.
            throw new IllegalStateException("非法的回收站大小 " + str, e);
        }
    }
}
