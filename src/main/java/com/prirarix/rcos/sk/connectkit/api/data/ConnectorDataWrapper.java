package com.prirarix.rcos.sk.connectkit.api.data;

import com.prirarix.rcos.sk.base.exception.BusinessException;
import com.prirarix.rcos.sk.connectkit.api.invocation.Result;

import java.lang.reflect.Type;

/**
 * Description: RPC服务传输数据包装接口
 */
public interface ConnectorDataWrapper {

    /**
     * 包装InputData
     * @param inputData 入参数据
     * @param outputData 出参数据
     */
    void wrapInvocation(InputData inputData, OutputData outputData);

    /**
     * 解包装InputData
     * @param data 出参InputData
     * @return 返回数据对象，一般是字符串JSON、字节数组等格式
     */
    Object unwrapContent(InputData data);

    /**
     * 包装返回值
     *
     * @param result result object
     * @return result wrapped.
     * @throws BusinessException 包装异常时抛出异常
     */
    Object wrapReturn(Result result) throws BusinessException;

    /**
     * 获取服务端RPC对应的返回类型
     *
     * @param stubType 接口中定义返回值在REST时对应反序列化类型
     * @return 返回RPC服务器结果类型
     */
    Type getRpcResponseType(Type stubType);
}
