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
     * @param logPath 日志路径
     */
    int proxyInit(String logPath, RjProxyCallback callback);

    /**
     * 初始化RcdProxy库
     *
     * @param logPath 日志路径
     */
    int proxyLibInit(String logPath, String etcPath, String unused);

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
    int rcdProxyAddServices(String msgBody, byte[] unused, int msgBodyLen);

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
