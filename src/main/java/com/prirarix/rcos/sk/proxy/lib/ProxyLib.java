package com.prirarix.rcos.sk.proxy.lib;

import com.prirarix.rcos.sk.proxy.lib.callback.RjProxyCallback;
import com.sun.jna.Library;

/**
 * Description: RcdProxy库的接口
 */
public interface ProxyLib extends Library {

    /**
     * 初始化日志
     *
     * @param moduleName 模块名
     */
    int proxyInit(String moduleName, RjProxyCallback callback);

    /**
     * 初始化RcdProxy库
     *
     * @param moduleName 模块名
     * @param logPath 日志路径
     * @param etcPath 配置路径
     */
    int proxyLibInit(String moduleName, String logPath, String etcPath);

    /**
     * 启动RcdProxy进程
     */
    int rcdProxyStartProcess();

    /**
     * 设置管理器信息
     *
     * @param msgBody 消息体
     */
    int rcdProxySetProxyInfo(String msgBody);

    /**
     * 添加RcdProxy服务
     *
     * @param msgBody 消息体
     */
    int rcdProxyAddServices(String msgBody, byte[] result, int resultSize);

    /**
     * 删除RcdProxy服务
     *
     * @param msgBody 消息体
     */
    int rcdProxyDeleteServices(String msgBody);

    /**
     * 停止RcdProxy进程
     */
    int rcdProxyStopProcess();
}
