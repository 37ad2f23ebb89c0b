package com.prirarix.rcos.sk.base.ftp;

import com.prirarix.rcos.sk.base.exception.BusinessException;

/**
 * Description: ftp操作
 */
public interface FtpOperation extends FtpAgent {

    /**
     * 执行
     *
     * @param executeFile 执行文件
     * @param targetFile 目标文件
     * @throws BusinessException 业务异常
     */
    void handler(String executeFile, String targetFile)  throws BusinessException ;
}
