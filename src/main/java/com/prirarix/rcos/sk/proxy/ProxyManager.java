/*
 * Singleton that drives a native proxy library through ProxyLibHolder. init registers the library
 * and this object as its callback. After that, start and stop, proxy configuration and adding or
 * deleting services each send one request. Every call except stop turns a nonzero return code into
 * a SystemException. Requests are built from a head and body with the fixed module name and the
 * AF_INET address type. Services returned by an add are merged into a cached ProxyInfo, which
 * getProxyServiceInfo searches by name. Messages pushed back by the library arrive in callback and
 * are passed on to an optional external callback.
 */
package com.prirarix.rcos.sk.proxy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prirarix.rcos.sk.proxy.android.ProxyConfig;
import com.prirarix.rcos.sk.proxy.android.ProxyInfo;
import com.prirarix.rcos.sk.proxy.android.ProxyServiceInfo;
import com.prirarix.rcos.sk.proxy.exception.SystemException;
import com.prirarix.rcos.sk.proxy.lib.ProxyLibHolder;
import com.prirarix.rcos.sk.proxy.lib.callback.RjProxyCallback;
import com.prirarix.rcos.sk.proxy.lib.enums.ProxyAddrType;
import com.prirarix.rcos.sk.proxy.lib.enums.ProxyMsgType;
import com.prirarix.rcos.sk.proxy.lib.param.ProxyServerBody;
import com.prirarix.rcos.sk.proxy.lib.param.ProxyServerCreateBody;
import com.prirarix.rcos.sk.proxy.lib.param.ProxyServerCreateResp;
import com.prirarix.rcos.sk.proxy.lib.param.ProxyServerInvokeReq;
import com.prirarix.rcos.sk.proxy.lib.param.ProxyServiceBody;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxyManager implements RjProxyCallback {


    /**
     * Size of the output buffer for adding services; the library is told this same size.
     */
    private static final int DEFAULT_RESULT_SIZE = 1024;

    private static final String DEFAULT_MODULE_NAME = "UWS";

    /**
     * checkSuccess judges every checked library return code against this value.
     */
    private static final int DEFAULT_SUCCESS_CODE = 0;

    /**
     * 调用代理的日志模块
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ProxyManager.class);

    private static final ProxyManager INSTANCE = new ProxyManager();

    private final ProxyInfo proxyInfo = new ProxyInfo();

    /**
     * Read and written only inside the synchronized init; no other method checks it.
     */
    private boolean hasInit = false;

    /**
     * Null until setCallback is called, and callback then returns 0.
     */
    private RjProxyCallback callback;

    private ProxyManager() {
    }

    public static ProxyManager getInstance() {
        return INSTANCE;
    }

    /**
     * 提供给ANDROID进行代理初始化
     *
     * @param logPath 日志路径
     * @param etcPath 配置路径
     * @throws SystemException 系统异常
     */

    public synchronized void init(String logPath, String etcPath) throws SystemException {
        // A second call returns without touching the library, even if it passes different paths.
        if (hasInit) {
            LOGGER.warn("代理服务无需再次初始化");
            return;
        }
        LOGGER.info("初始化代理服务");
        // Library init must come before callback registration. If either step fails, the exception
        // propagates and hasInit stays false, so a later init starts again from the first step.
        checkSuccess(ProxyLibHolder.getInstance().proxyLibInit(DEFAULT_MODULE_NAME, logPath, etcPath));
        LOGGER.info("初始化代理服务回调");
        checkSuccess(ProxyLibHolder.getInstance().proxyInit(DEFAULT_MODULE_NAME, this));
        hasInit = true;
        LOGGER.info("代理服务初始化完成");
    }

    /**
     * 提供给ANDROID进行代理的初始化启动
     *
     * @throws SystemException 系统异常
     */

    public void startProxyClient() throws SystemException {
        LOGGER.info("启动代理服务");
        int res = ProxyLibHolder.getInstance().rcdProxyStartProcess();
        checkSuccess(res);
        // Reached only on success, so the logged code is always 0.
        LOGGER.info("启动代理服务返回： {}", res);
    }

    /**
     * 提供给ANDROID进行代理的初始化关闭
     *
     * @throws SystemException 系统异常
     */
    public void stopProxyClient() throws SystemException {
        LOGGER.info("关闭代理服务");
        // The code is logged but not passed to checkSuccess, so a failure code raises no
        // SystemException.
        int res = ProxyLibHolder.getInstance().rcdProxyStopProcess();
        LOGGER.info("关闭代理服务返回： {}", res);
    }

    /**
     * 设置代理ip和端口和地址类型
     *
     * @param config 代理配置
     * @throws SystemException 系统异常
     */
    public void setProxyConfig(ProxyConfig config) throws SystemException {
        LOGGER.info("设置代理服务：{}", JSON.toJSONString(config));
        ProxyServerInvokeReq<ProxyServerBody> req = buildSetProxyInfoParam(config);
        checkSuccess(ProxyLibHolder.getInstance().rcdProxySetProxyInfo(req.toRequestString()));
    }

    private ProxyServerInvokeReq<ProxyServerBody> buildSetProxyInfoParam(ProxyConfig config) {
        ProxyServerInvokeReq<ProxyServerBody> req = new ProxyServerInvokeReq<>();
        ProxyServerInvokeReq.Head head = ProxyServerInvokeReq.HeaderBuilder.build(DEFAULT_MODULE_NAME, ProxyMsgType.SET_MANAGER_INFO.getMsgTypeName());
        ProxyServerBody body = new ProxyServerBody();
        body.setManagerAddr(config.getProxyAddr());
        body.setManagerPort(config.getProxyPort());
        // The address type is always AF_INET, whatever the config holds.
        body.setAddrType(ProxyAddrType.AF_INET.getAddrTypeCode());
        req.setHead(head);
        req.setBody(body);
        return req;

    }

    /**
     * 添加代理服务(返回代理接口)
     *
     * @param info 代理信息
     * @return 代理后的地址
     * @throws SystemException 系统异常
     */
    public String addProxyService(ProxyServiceInfo info) throws SystemException {
        LOGGER.info("添加代理服务：{}", JSON.toJSONString(info));
        String param = buildOperateServicesParam(info, ProxyMsgType.ADD_SERVERS);
        byte[] result = new byte[DEFAULT_RESULT_SIZE];
        checkSuccess(ProxyLibHolder.getInstance().rcdProxyAddServices(param, result, DEFAULT_RESULT_SIZE));
        // Decodes with the platform charset; trim drops the unused zero bytes, e.g. a short reply
        // followed by zero bytes filling the rest of the 1024 becomes just the reply text.
        String resultStr = new String(result).trim();
        // If the reply cannot be parsed, fastjson throws even though the library call already
        // succeeded.
        saveProxyServerServiceInfo(resultStr);
        return resultStr;
    }

    /**
     * 删除代理服务
     *
     * @param info 代理服务
     */
    public void deleteProxyService(ProxyServiceInfo info) throws SystemException {
        LOGGER.info("删除代理服务：{}", JSON.toJSONString(info));
        String param = buildOperateServicesParam(info, ProxyMsgType.DELETE_SERVERS);
        // The cached proxyInfo keeps the deleted service's entry.
        checkSuccess(ProxyLibHolder.getInstance().rcdProxyDeleteServices(param));
    }

    /**
     * 将代理服务保存到ProxyInfo中
     *
     * @param resultStr 代理服务返回串
     */
    private void saveProxyServerServiceInfo(String resultStr) {
        LOGGER.info("添加代理服务返回信息：{}", resultStr);
        ProxyServerCreateResp resp = JSONObject.parseObject(resultStr, ProxyServerCreateResp.class);
        List<ProxyServiceInfo> proxyServiceInfoList = new ArrayList<>();
        Set<String> serviceNameSet = new HashSet<>();
        // Entries from the reply come first, then cached entries whose names the reply lacks; e.g.
        // cache [a:1, b:2] and reply [b:5] give [b:5, a:1].
        for (ProxyServiceBody body : resp.getServiceArr()) {
            ProxyServiceInfo proxyServiceInfo = new ProxyServiceInfo();
            proxyServiceInfo.setServiceName(body.getName());
            proxyServiceInfo.setProxyAddr(body.getProxyAddr());
            proxyServiceInfo.setProxyPort(body.getProxyPort());
            proxyServiceInfoList.add(proxyServiceInfo);
            serviceNameSet.add(body.getName());
        }
        for (ProxyServiceInfo serviceInfo : proxyInfo.getProxyServiceArr()) {
            if (!serviceNameSet.contains(serviceInfo.getServiceName())) {
                proxyServiceInfoList.add(serviceInfo);
            }
        }
        proxyInfo.setProxyServiceArr(proxyServiceInfoList.toArray(new ProxyServiceInfo[]{}));
    }

    /**
     * 提供构造代理服务请求信息
     *
     * @param info 代理服务信息
     * @param type 操作的消息类型
     * @return 代理服务请求信息
     */
    private String buildOperateServicesParam(ProxyServiceInfo info, ProxyMsgType type) {
        ProxyServiceBody serviceBody = new ProxyServiceBody();
        serviceBody.setName(info.getServiceName());
        serviceBody.setProxyAddr(info.getProxyAddr());
        serviceBody.setProxyPort(info.getProxyPort());
        serviceBody.setAddrType(ProxyAddrType.AF_INET.getAddrTypeCode());

        ProxyServerInvokeReq.Head head = ProxyServerInvokeReq.HeaderBuilder.build(DEFAULT_MODULE_NAME, type.getMsgTypeName());
        ProxyServerCreateBody bodyInfo = new ProxyServerCreateBody();
        // Each request carries exactly one service.
        bodyInfo.setServiceArr(new ProxyServiceBody[]{serviceBody});
        ProxyServerInvokeReq req = new ProxyServerInvokeReq();
        req.setHead(head);
        req.setBody(bodyInfo);
        return req.toRequestString();
    }

    /**
     * 对返回码进行检查
     *
     * @param code 接口返回码
     * @throws SystemException 返回码异常
     */
    private void checkSuccess(int code) throws SystemException {
        if (code != DEFAULT_SUCCESS_CODE) {
            LOGGER.error("invoke proxy interface failed! code {}", code);
            throw new SystemException(code);
        }
    }


    public ProxyInfo getProxyInfo() {
        return proxyInfo;
    }

    /**
     * 根据端口的名称查找相应的代理服务
     *
     * @param serviceName 端口名称
     * @return 代理服务
     */
    public ProxyServiceInfo getProxyServiceInfo(String serviceName) {
        // Linear search that returns the first entry with a matching name, or null; serviceName
        // must be non-null because equals is called on it.
        for (ProxyServiceInfo serviceInfo : proxyInfo.getProxyServiceArr()) {
            if (serviceName.equals(serviceInfo.getServiceName())) {
                LOGGER.info("查找到{}的代理信息, 代理端口为：{}", serviceName, serviceInfo.getProxyPort());
                return serviceInfo;
            }
        }
        return null;
    }

    public void setCallback(RjProxyCallback callback) {
        this.callback = callback;
    }

    /**
     * 代理相关的回调，不要删除或修改
     * 接收底层推送的消息
     *
     * @param cbMessage 底层推送的消息
     * @return 执行结果
     */
    @Override
    public int callback(String cbMessage) {
        // Logs only whether a callback is set, not the message.
        LOGGER.info("代理回调：{}", callback != null);
        if (callback != null) {
            return callback.callback(cbMessage);
        }
        // Without a callback, the result is 0, the same value as DEFAULT_SUCCESS_CODE.
        return 0;
    }
}
