package com.prirarix.rcos.sk.connectkit.api.invocation;

import com.prirarix.rcos.sk.connectkit.api.connect.ConnectorManager;
import com.prirarix.rcos.sk.connectkit.api.data.InputData;
import com.prirarix.rcos.sk.connectkit.api.data.OutputData;

/**
 * Description: Invocation调用接口, 封装了所有调用数据用于跨层透传
 */
public interface Invocation extends InputData, OutputData {

    /**
     * 获取调用方法名
     *
     * @return 方法名 调用方法名 不能使用 @Nullable
     */
    String getMethodName();

    /**
     * 获取参数数组
     *
     * @return 参数数组 不能使用 @Nullable
     */
    Object[] getArgumentArr();

    /**
     * 获取参数类型数组
     *
     * @return 参数类型数组 不能使用 @Nullable
     */
    Class<?>[] getParameterTypeArr();

    /**
     * 获取请求超时时间
     *
     * @return 超时时间
     */
    long getTimeout();

    /**
     * 获取重试次数
     *
     * @return 重试次数
     */
    int getRetries();

    /**
     * 是否在重试中
     *
     * @return true 在调用重试
     */
    boolean isRetrying();

    /**
     * 连接器管理器
     *
     * @return 连接器管理器
     */
    ConnectorManager getConnectorManager();

}
