package com.prirarix.rcos.sk.base.ftp;

import com.prirarix.rcos.sk.base.exception.BusinessException;

/**
 * Description: Ftp操作代理
 */
public interface FtpAgent {

    /**
     * 文件上传下载状态
     */
    enum FileStatus {

        /**
         * 上传成功
         */
        SUCCESS,

        /**
         * 上传过程中
         */
        PROCESSING,

        /**
         * 上传失败
         */
        FAILURE,

        /**
         * 取消操作
         */
        CANCEL
    }


    /**
     * 停止文件的上传或下载逻辑
     * @throws BusinessException 业务异常
     */
    void stop() throws BusinessException;

    /**
     * 已经操作的速率
     * @return 已经操作的速率
     * @throws BusinessException 业务异常
     */
    double rate() throws BusinessException;

    /**
     * 已经完成的百分比
     * @return 已经完成的百分比
     * @throws BusinessException 业务异常
     */
    double percentage() throws BusinessException;

    /**
     * 文件上传下载状态
     * @return FileStatus
     */
    FileStatus fileStatus();

    /**
     * 剩余秒数
     * @return 剩余秒数
     */
    long surplusSeconds();
}
