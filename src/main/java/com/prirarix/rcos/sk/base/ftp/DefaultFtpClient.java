/*
 * Entry point that builds a fresh UploadOperation or DownloadOperation from one shared config for
 * each call and runs it synchronously through handler. The variants that take a UUID register the
 * operation in FtpAgentHolder before starting. A caller can then fetch it with loadFtpAgentById to
 * read progress or stop it while the transfer call is still blocking.
 */
package com.prirarix.rcos.sk.base.ftp;

import com.google.common.base.Optional;
import com.prirarix.rcos.sk.base.exception.BusinessException;

import java.util.UUID;

import org.springframework.util.Assert;

/**
 * Description: FtpClient默认实现
 */
public class DefaultFtpClient implements FtpClient {

    private final FtpClientConfig config;

    public DefaultFtpClient(FtpClientConfig config) {
        Assert.notNull(config, "config can not be null");
        this.config = config;
    }

    @Override
    public void upload(String remoteFilePath, String localFilePath) throws BusinessException {
        Assert.hasLength(remoteFilePath, "remotePath can not be empty");
        Assert.hasLength(localFilePath, "localPath can not be empty");
        // Without an id the operation is never registered, so its progress and stop cannot be
        // reached by any caller.
        new UploadOperation(config).handler(remoteFilePath, localFilePath);
    }

    @Override
    public void download(String remoteFilePath, String localFilePath) throws BusinessException {
        Assert.hasLength(remoteFilePath, "remotePath can not be empty");
        Assert.hasLength(localFilePath, "localPath can not be empty");
        new DownloadOperation(config).handler(remoteFilePath, localFilePath);
    }

    @Override
    public void upload(UUID id, String remoteFilePath, String localFilePath) throws BusinessException {
        Assert.notNull(id, "id can not be null");
        Assert.hasLength(remoteFilePath, "remotePath can not be empty");
        Assert.hasLength(localFilePath, "localPath can not be empty");
        FtpOperation operation = new UploadOperation(config);
        // 将操作放入缓存
        FtpAgentHolder.put(id, operation);
        operation.handler(remoteFilePath, localFilePath);
    }

    @Override
    public void download(UUID id, String remoteFilePath, String localFilePath) throws BusinessException {
        Assert.notNull(id, "id can not be null");
        Assert.hasLength(remoteFilePath, "remotePath can not be empty");
        Assert.hasLength(localFilePath, "localPath can not be empty");
        FtpOperation operation = new DownloadOperation(config);
        // 将操作放入缓存
        FtpAgentHolder.put(id, operation);
        operation.handler(remoteFilePath, localFilePath);
    }

    @Override
    public FtpAgent loadFtpAgentById(UUID id) throws BusinessException {
        Assert.notNull(id, "id can not be null");
        Optional<FtpAgent> operation = FtpAgentHolder.getIfPresent(id);
        if (!operation.isPresent()) {
            throw new BusinessException("sk_ftp_agent_not_found_fail", id.toString());
        }
        return operation.get();
    }

}
