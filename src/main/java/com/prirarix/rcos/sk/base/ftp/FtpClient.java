package com.prirarix.rcos.sk.base.ftp;

import com.prirarix.rcos.sk.base.exception.BusinessException;

import java.util.UUID;

/**
 * Description: 客户端
 */
public interface FtpClient {

    /**
     * 根据任务ID载入ftp代理器
     *
     * @param id 任务id
     * @return ftp代理器
     * @throws BusinessException 业务异常
     */
    FtpAgent loadFtpAgentById(UUID id) throws BusinessException;

    /**
     * 执行下载
     *
     * @param remoteFilePath 远程文件路径
     * @param localFilePath 本地文件路径
     * @throws BusinessException 业务异常
     * @deprecated 推荐使用带id参数的方法
     */
    @Deprecated
    void download(String remoteFilePath, String localFilePath) throws BusinessException;

    /**
     * 执行下载
     *
     * @param id id
     * @param remoteFilePath 远程文件路径
     * @param localFilePath 本地文件路径
     * @throws BusinessException 业务异常
     */
    void download(UUID id, String remoteFilePath, String localFilePath) throws BusinessException;

    /**
     * 执行上传
     *
     * @param remoteFilePath 远程文件路径
     * @param localFilePath 本地文件路径
     * @throws BusinessException 业务异常
     * @deprecated 推荐使用带id参数的方法
     */
    @Deprecated
    void upload(String remoteFilePath, String localFilePath) throws BusinessException;

    /**
     * 执行上传
     *
     * @param id 任务id
     * @param remoteFilePath 远程文件路径
     * @param localFilePath 本地文件路径
     * @throws BusinessException 业务异常
     */
    void upload(UUID id, String remoteFilePath, String localFilePath) throws BusinessException;

}
