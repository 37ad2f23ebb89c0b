/*
 * Wraps a single java.io.File, built from a path or an existing File, and deletes it either
 * permanently or by moving it into the recycle-bin folder given by
 * SkyengineFileSystemEnvironment.getRecycleBinPath. Each successful delete is logged with the
 * absolute path, the elapsed milliseconds and the chosen mode.
 */
package com.prirarix.rcos.sk.base.filesystem;

import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;

import java.io.File;

import org.springframework.util.Assert;

@Deprecated
public class SkyengineFile {

    private static final Logger LOGGER = LoggerFactory.getLogger(SkyengineFile.class);

    private final File file;

    public SkyengineFile(String fileSourcePath) {
        Assert.notNull(fileSourcePath, "入参不能为空");
        file = new File(fileSourcePath);
    }

    public SkyengineFile(File file) {
        Assert.notNull(file, "入参不能为空");
        this.file = file;
    }

    /**
     * Defaults to permanent deletion rather than moving the file into the recycle bin.
     */
    public boolean delete() {
        return delete(false);
    }

    public boolean delete(boolean intoRecycleBin) {
        // A missing file returns false without logging. Otherwise the result is whatever
        // File.renameTo or File.delete reports, so a failed move or delete also returns false and
        // is not logged.
        if (!file.exists()) {
            return false;
        }
        long start = System.currentTimeMillis();
        // Into the recycle bin means a move under the same name into SkyengineFileSystemEnvironment's folder.
        boolean isSuccess = intoRecycleBin
                ? file.renameTo(new File(SkyengineFileSystemEnvironment.getRecycleBinPath(), file.getName()))
                : file.delete();
        if (isSuccess) {
            LOGGER.info("文件路径：{}，操作类型：文件删除，操作耗时：{}，是否移入回收站：{}",
                    file.getAbsolutePath(),
                    System.currentTimeMillis() - start,
                    intoRecycleBin);
        }
        return isSuccess;
    }

    public File getFile() {
        return file;
    }
}
