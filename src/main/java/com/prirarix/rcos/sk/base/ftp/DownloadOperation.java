/*
 * Downloads one remote file to a local path and never resumes, because the offset is fixed at 0.
 * execute rejects a directory path and, when the local target is a directory, appends the remote
 * file name. It then confirms the file exists, records its remote size for progress and retrieves
 * it. stop delegates to doStop, which marks the operation CANCEL so the interrupted retrieve ends
 * quietly.
 */
package com.prirarix.rcos.sk.base.ftp;

import com.prirarix.rcos.sk.base.exception.BusinessException;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.util.Assert;

/**
 * Description: FTP 下载操作
 */
public class DownloadOperation extends AbstractFtpOperation {

    /**
     * Stays 0 until execute records the remote size, so percentage and rate throw not-found if
     * they are called before then.
     */
    private final AtomicLong atomicFileSize = new AtomicLong(0);

    /**
     * Downloads always start at byte 0, so progress counts only the bytes transferred.
     */
    private final long offset = 0L;

    public DownloadOperation(FtpClientConfig config) {
        super(config);
        Assert.notNull(config, "config can not be empty");
    }

    @Override
    public void execute(String remoteFilePath, String localFilePath) throws BusinessException {
        Assert.hasText(remoteFilePath, "remoteFilePath can not be empty");
        Assert.hasText(localFilePath, "localFilePath can not be empty");
        // 判断是否是文件，不是文件则不支持
        File remoteFile = new File(remoteFilePath);
        File localFile = new File(localFilePath);
        if (remoteFile.isDirectory()) {
            throw new BusinessException("sk_ftp_file_path_not_support_dir");
        }
        // A directory target takes the remote file's name. For example, "/tmp" with the remote
        // path "/data/a.bin" becomes "/tmp/a.bin", and a separator is added only when the target
        // lacks one.
        if (localFile.isDirectory()) {
            // 判断本地是否是目录终点，若是则拼接远程文件名字
            String remoteFileName = remoteFile.getName();
            if (!localFilePath.endsWith(File.separator)) {
                localFilePath = localFilePath + File.separator;
            }
            localFilePath = localFilePath + remoteFileName;
        }
        // 判断FTP中文件是否存在
        if (!this.checkFileExist(remoteFilePath)) {
            // Existence is checked before the size is read, so a missing file fails with not-found
            // instead of recording a size of 0.
            throw new BusinessException("sk_ftp_file_not_found", remoteFilePath);
        }
        // 获取服务器文件大小
        atomicFileSize.set(this.retrieveRemoteFileSize(remoteFilePath));
        // 拉取文件
        this.retrieveFile(remoteFilePath, localFilePath);
    }

    @Override
    protected long retrieveFileSize() {
        return atomicFileSize.get();
    }

    @Override
    public void stop() throws BusinessException {
        try {
            // doStop's disconnect failing is the only error surfaced here. The interrupted
            // download itself returns without an exception.
            doStop();
        } catch (IOException e) {
            throw new BusinessException("sk_ftp_stop_file_download_fail", e);
        }
    }

    @Override
    protected long retrieveOffset() {
        return this.offset;
    }

}
