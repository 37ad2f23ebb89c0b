/*
 * Uploads one local file to a remote path. execute checks the local file, stores its length and
 * the size the remote file already has, then calls the parent's storeFile. retrieveFileSize and
 * retrieveOffset give the parent those two values, and stop wraps the parent's doStop.
 */
package com.prirarix.rcos.sk.base.ftp;

import com.prirarix.rcos.sk.base.exception.BusinessException;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.util.Assert;

/**
 * Description: 上传文件操作
 */
public class UploadOperation extends AbstractFtpOperation {

    private final AtomicLong atomicFileSize = new AtomicLong(0);

    private long offset = 0;

    /**
     * 构造函数
     *
     * @param config ftpClient配置
     */
    public UploadOperation(FtpClientConfig config) {
        super(config);
        Assert.notNull(config, "config can not be empty");
    }

    @Override
    public void execute(String remoteFilePath, String localFilePath) throws BusinessException {
        Assert.hasText(remoteFilePath, "remoteFilePath can not be empty");
        Assert.hasText(localFilePath, "localFilePath can not be empty");

        File uploadFile = new File(localFilePath);
        // The directory check comes before the existence check, so a path naming a directory gets
        // the directory error and not the not-found error.
        if (uploadFile.isDirectory()) {
            // 不支持上传文件夹
            throw new BusinessException("sk_ftp_file_path_not_support_dir");
        }

        if (!uploadFile.exists()) {
            // 上传文件不存在
            throw new BusinessException("sk_ftp_file_not_found", localFilePath);
        }
        // 上传
        atomicFileSize.set(uploadFile.length());

        // The remote file's current size becomes the offset returned by retrieveOffset; it is
        // reassigned on every execute call.
        offset = retrieveRemoteFileSize(remoteFilePath);

        storeFile(remoteFilePath, localFilePath);
    }

    @Override
    protected long retrieveFileSize() {
        return atomicFileSize.get();
    }

    @Override
    protected long retrieveOffset() {
        return offset;
    }

    @Override
    public void stop() throws BusinessException {
        // An IOException from doStop is rethrown as a BusinessException carrying the upload-stop
        // message key.
        try {
            doStop();
        } catch (IOException e) {
            throw new BusinessException("sk_ftp_stop_file_upload_fail", e);
        }
    }
}
