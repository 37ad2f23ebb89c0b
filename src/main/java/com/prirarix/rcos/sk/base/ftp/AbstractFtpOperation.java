/*
 * Runs one FTP transfer per instance through Apache Commons Net and reports its progress. handler
 * logs in, calls the subclass's execute and always logs out. Inside execute, subclasses use
 * checkFileExist, retrieveRemoteFileSize, retrieveFile and storeFile, and they supply the total
 * size and starting offset. A copy-stream listener writes the byte count into an atomic field,
 * which percentage, rate and surplusSeconds read while the transfer runs. The shared status starts
 * as PROCESSING and becomes SUCCESS, FAILURE, or CANCEL after doStop; CANCEL silences transfer
 * errors and skips the logout command.
 */
package com.prirarix.rcos.sk.base.ftp;

import com.google.common.util.concurrent.AtomicDouble;
import com.prirarix.rcos.sk.base.exception.BusinessException;
import com.prirarix.rcos.sk.base.log.Logger;
import com.prirarix.rcos.sk.base.log.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;
import org.springframework.util.Assert;

/**
 * Description: 抽象FTP操作逻辑
 */
public abstract class AbstractFtpOperation implements FtpOperation {

    /**
     * Passed to setControlKeepAliveTimeout, which Commons Net reads as seconds, so a NOOP goes
     * over the control connection every 10 seconds during a long transfer.
     */
    private static final int CONTROL_KEEPALIVE_TIMEOUT = 10;

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractFtpOperation.class);

    /**
     * Written by login, the transfer methods and doStop. Nothing resets it, so each instance
     * describes one transfer.
     */
    private final AtomicReference<FileStatus> atomicFileStatus = new AtomicReference<>(FileStatus.PROCESSING);

    /**
     * Bytes moved so far by the current stream, not counting any resume offset. The listener
     * overwrites it with each new total.
     */
    private final AtomicLong atomicTotalBytes = new AtomicLong(0);

    /**
     * Last speed computed by rate, in bytes per millisecond. surplusSeconds reads it, so it stays
     * 0 until rate has been called.
     */
    private final AtomicDouble lastRate = new AtomicDouble(0);

    private final FtpClientConfig ftpClientConfig;

    private final FTPClient ftpClient;

    /**
     * rate measures elapsed time from here, so the time spent connecting and logging in lowers the
     * average speed.
     */
    private final long createTime;

    protected AbstractFtpOperation(FtpClientConfig ftpClientConfig) {
        Assert.notNull(ftpClientConfig, "config can not be empty");
        this.ftpClientConfig = ftpClientConfig;
        this.ftpClient = new FTPClient();
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public void handler(String remoteFilePath, String localFilePath) throws BusinessException {
        Assert.hasText(remoteFilePath, "remoteFilePath can not be empty");
        Assert.hasText(localFilePath, "localFilePath can not be empty");
        try {
            // 登录
            this.login();
            // 执行逻辑
            this.execute(remoteFilePath, localFilePath);
        } finally {
            // 退出登录
            this.logout();
        }
    }

    protected void login() throws BusinessException {
        // Client settings are applied before connect. The copy-stream listener installed here is
        // what feeds atomicTotalBytes. A negative reply after connect throws without changing the
        // status, while rejected credentials and I/O errors set FAILURE.
        ftpClient.setConnectTimeout(ftpClientConfig.getConnectTimeout());
        ftpClient.setControlKeepAliveTimeout(CONTROL_KEEPALIVE_TIMEOUT);
        ftpClient.setAutodetectUTF8(true);
        ftpClient.enterLocalPassiveMode();
        ftpClient.setRemoteVerificationEnabled(false);
        ftpClient.setCopyStreamListener(new InternalCopyStreamListener());
        try {
            ftpClient.connect(ftpClientConfig.getHostname(), ftpClientConfig.getPort());
            if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
                throw new BusinessException("sk_ftp_ip_or_port_incorrect", ftpClientConfig.getHostname(),
                        String.valueOf(ftpClientConfig.getPort()));
            }
            if (!ftpClient.login(ftpClientConfig.getUserName(), ftpClientConfig.getPassword())) {
                atomicFileStatus.set(FileStatus.FAILURE);
                throw new BusinessException("sk_ftp_username_or_password_incorrect", ftpClientConfig.getUserName());
            }
            // 设置传输类型为二进制
            this.ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        } catch (IOException e) {
            LOGGER.error("登录FTP服务端出现异常，配置为{}", ftpClientConfig, e);
            atomicFileStatus.set(FileStatus.FAILURE);
            throw new BusinessException("sk_ftp_fail_to_login", e);
        }
        // Commons Net resets the data-connection mode to active on connect, so passive mode is set
        // again here before any transfer.
        ftpClient.enterLocalPassiveMode();
    }

    protected void logout() throws BusinessException {
        // 退出登陆
        try {
            // After a cancel, doStop has already disconnected, so the LOGOUT command is skipped.
            // The finally block still disconnects whenever the client is connected, and only logs
            // errors from that disconnect.
            if (atomicFileStatus.get() == FileStatus.CANCEL || !ftpClient.isConnected()) {
                return;
            }
            if (!ftpClient.logout()) {
                throw new BusinessException("sk_ftp_fail_to_logout");
            }
        } catch (IOException e) {
            LOGGER.error("退出登陆发生IO异常", e);
            throw new BusinessException("sk_ftp_fail_to_logout", e);
        } finally {
            if (this.ftpClient.isConnected()) {
                try {
                    this.ftpClient.disconnect();
                } catch (IOException e) {
                    LOGGER.error("关闭FTP客户端出现异常", e);
                }
            }
        }
    }

    protected boolean checkFileExist(String remoteFilePath) throws BusinessException {
        Assert.hasText(remoteFilePath, "remoteFilePath can not be empty");
        try {
            // Existence is judged by LIST returning at least one entry, so an empty listing counts
            // as absent.
            return ftpClient.listFiles(remoteFilePath).length > 0;
        } catch (IOException e) {
            LOGGER.error("检查文件{}是否存在出现异常，配置{}", remoteFilePath, ftpClientConfig, e);
            throw new BusinessException("sk_ftp_fail_to_list_files", e, remoteFilePath);
        }
    }

    protected void retrieveFile(String remoteFilePath, String localFilePath) throws BusinessException {
        Assert.hasText(remoteFilePath, "remoteFilePath can not be empty");
        Assert.hasText(localFilePath, "localFilePath can not be empty");
        LOGGER.info("服务器文件下载路径: {}", remoteFilePath);
        OutputStream output = null;
        try {
            // FileOutputStream truncates an existing local file. The download therefore always
            // starts from byte 0, matching a zero offset.
            output = new FileOutputStream(new File(localFilePath));
            if (!this.ftpClient.retrieveFile(remoteFilePath, output)) {
                atomicFileStatus.set(FileStatus.FAILURE);
                throw new BusinessException("sk_ftp_fail_to_download", remoteFilePath);
            }
            atomicFileStatus.set(FileStatus.SUCCESS);
        } catch (IOException e) {
            // doStop sets CANCEL before disconnecting, so the I/O error that the disconnect causes
            // mid-transfer ends the method quietly instead of reporting a failure.
            if (atomicFileStatus.get() == FileStatus.CANCEL) {
                return;
            }
            LOGGER.error("拉取云端文件{}到本地路径{}出现异常，配置参数{}", remoteFilePath, localFilePath, ftpClientConfig, e);
            atomicFileStatus.set(FileStatus.FAILURE);
            throw new BusinessException("sk_ftp_fail_to_download", e, remoteFilePath);
        } catch (Exception e) {
            // 若是用户取消导致操作中断，不抛出下载失败的异常
            if (atomicFileStatus.get() != FileStatus.CANCEL) {
                throw new BusinessException("sk_ftp_fail_to_download", e, remoteFilePath);
            }
        } finally {
            // The local stream is closed in every outcome. A close error is only logged, so it
            // cannot hide the transfer result.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    LOGGER.error("关闭流的时候出现异常", e);
                }
            }
        }
    }

    protected void storeFile(String remoteFilePath, String localFilePath) throws BusinessException {
        Assert.hasText(remoteFilePath, "remoteFilePath can not be empty");
        Assert.hasText(localFilePath, "localFilePath can not be empty");
        LOGGER.info("服务器文件上传路径: {}", remoteFilePath);
        File file = new File(localFilePath);
        InputStream input = null;
        try {
            // This resumes an upload: the read starts at retrieveOffset and APPE tells the server
            // to append. For example, offset 4096 of a 10000-byte file sends the last 5904 bytes.
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            raf.seek(this.retrieveOffset());
            // A FileInputStream built on the same descriptor reads from the position the seek just
            // set.
            input = new FileInputStream(raf.getFD());
            if (!this.ftpClient.appendFile(remoteFilePath, input)) {
                atomicFileStatus.set(FileStatus.FAILURE);
                throw new BusinessException("sk_ftp_fail_to_upload", localFilePath);
            }
            atomicFileStatus.set(FileStatus.SUCCESS);
        } catch (IOException e) {
            // As with downloads, an I/O error that follows a cancel returns without throwing or
            // changing the status.
            if (atomicFileStatus.get() == FileStatus.CANCEL) {
                return;
            }
            LOGGER.error("存储本地文件{}到云端路径{}出现异常，配置参数{}", localFilePath, remoteFilePath, ftpClientConfig, e);
            atomicFileStatus.set(FileStatus.FAILURE);
            throw new BusinessException("sk_ftp_fail_to_upload", e, localFilePath);
        } catch (Exception e) {
            // 若是用户取消导致操作中断，不抛出上传失败的异常
            if (atomicFileStatus.get() != FileStatus.CANCEL) {
                throw new BusinessException("sk_ftp_fail_to_upload", e, localFilePath);
            }
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LOGGER.error("关闭流的时候出现异常", e);
                }
            }
        }
    }

    @Override
    public FileStatus fileStatus() {
        return atomicFileStatus.get();
    }

    /**
     * handler calls this between login and logout. It must perform the transfer with the protected
     * helpers.
     */
    protected abstract void execute(String remoteFilePath, String localFilePath) throws BusinessException;

    /**
     * Used as the denominator for progress. Returning 0 makes percentage and rate throw a
     * not-found error.
     */
    protected abstract long retrieveFileSize();

    /**
     * Bytes already at the destination before this transfer. Progress adds them to the transferred
     * bytes.
     */
    protected abstract long retrieveOffset();

    /**
     * 获取远程文件服务器存在的文件大小
     * @param remoteFilePath String
     * @return 文件大小
     * @throws BusinessException 业务异常
     */
    protected long retrieveRemoteFileSize(String remoteFilePath) throws BusinessException {
        Assert.hasText(remoteFilePath, "remoteFilePath can not be empty");
        try {
            LOGGER.info("服务器上传文件查询路径: {}", remoteFilePath);
            // Returns the size of the first listing entry, or 0 when the listing is empty. Any
            // exception, including a runtime one, is wrapped as a listing failure.
            FTPFile[] files = this.ftpClient.listFiles(remoteFilePath);
            // 若文件已存在
            if (files.length > 0) {
                return files[0].getSize();
            }
        } catch (Exception e) {
            LOGGER.error("检查文件{}是否存在出现异常，配置{}", remoteFilePath, ftpClientConfig, e);
            throw new BusinessException("sk_ftp_fail_to_list_files", e, remoteFilePath);
        }
        return 0L;
    }

    protected void doStop() throws IOException {
        // The status must be set before disconnecting, so the transfer thread sees CANCEL when its
        // stream breaks.
        atomicFileStatus.set(FileStatus.CANCEL);
        this.ftpClient.disconnect();
    }

    protected long retrieveCreateTime() {
        return this.createTime;
    }

    @Override
    public double percentage() throws BusinessException {
        long totalBytes = atomicTotalBytes.get();
        long fileSize = retrieveFileSize();
        long offset = retrieveOffset();
        this.checkFile(fileSize, offset);
        return new BigDecimal(totalBytes + offset).divide(new BigDecimal(fileSize), 2, RoundingMode.HALF_DOWN)
                .doubleValue();
    }

    @Override
    public double rate() throws BusinessException {
        long totalBytes = atomicTotalBytes.get();
        long fileSize = retrieveFileSize();
        long offset = retrieveOffset();
        this.checkFile(fileSize, offset);
        // 若已经下载完成&&文件已经存在则下载速率为0
        if (offset + totalBytes == fileSize) {
            return 0;
        }
        long time = System.currentTimeMillis() - retrieveCreateTime();
        BigDecimal speed = new BigDecimal(totalBytes).divide(BigDecimal.valueOf(time), 2, RoundingMode.HALF_DOWN);
        this.lastRate.set(speed.doubleValue());
        return speed.doubleValue();
    }

    @Override
    public long surplusSeconds() {
        long totalBytes = atomicTotalBytes.get();
        long fileSize = retrieveFileSize();
        long offset = retrieveOffset();
        double speed = this.lastRate.get();
        long surplusSize = new BigDecimal(fileSize).subtract(BigDecimal.valueOf(totalBytes + offset)).longValue();
        if (surplusSize <= 0) {
            return 0L;
        } else if (speed <= 0) {
            return surplusSize;
        } else {
            return new BigDecimal(surplusSize).divide(BigDecimal.valueOf(speed), RoundingMode.HALF_UP)
                    .divide(new BigDecimal(1000), RoundingMode.HALF_UP).longValue();
        }
    }

    /**
     * A size of 0 is treated as a file that was not found, and an offset past the end as an
     * inconsistent resume. Both checks run before any division.
     */
    protected void checkFile(long fileSize, long offset) throws BusinessException {
        if (fileSize == 0) {
            throw new BusinessException("sk_ftp_file_not_found", "");
        }
        if (offset > fileSize) {
            throw new BusinessException("sk_ftp_store_upload_file_fail",
                    String.valueOf(fileSize),
                    String.valueOf(offset));
        }
    }

    /**
     * Inner class, so it writes straight into the enclosing operation's atomicTotalBytes.
     */
    class InternalCopyStreamListener implements CopyStreamListener {

        @Override
        public void bytesTransferred(CopyStreamEvent event) {
            // Ignore
        }

        @Override
        public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
            // Commons Net passes a running total for the stream, so the value is stored directly
            // instead of added.
            atomicTotalBytes.set(totalBytesTransferred);
        }

    }

}
