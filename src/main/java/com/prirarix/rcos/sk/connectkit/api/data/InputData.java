package com.prirarix.rcos.sk.connectkit.api.data;

import java.lang.reflect.Method;

/**
 * Description: RPC method和content对象<br>
 * content对象不单纯是远程调用的参数，也有可能作为唯一参数的请求报文数据，例如content为一个JSON字符串
 * （规范：在RPC接口中，如果是单一参数，且该参数应服务端要求为直接被序列化报文，可使用@content标注，以表明直接以报文方式传输）
 */
public interface InputData {

    /**
     * 获取调用方法，通常情况下是接口方法
     * @return 接口方法
     */
    Method getMethod();

    /**
     * 获取调用方法的第index个参数
     * @param index 参数的顺序，即从0开始的
     * @param <T> 参数类型
     * @return 参数列表中正确的参数
     */
    <T> T getArg(int index);

    /**
     * 获取第index个参数在方法参数中的名称<br>
     * 在使用JSON时，参数名会被当做JSON键值
     * @param index 参数的顺序
     * @return 接口方法参数名称
     */
    String getArgName(int index);

    /**
     * 获取方法参数里对应类型的属性值，并且参数含有@Content注解
     *
     * @param <T> 参数类型
     * @return 返回参数内有@Content注解的属性值
     */
    <T> T getContent();

    /**
     * 获取请求附加属性
     * @return 请求ConnectorAttachment
     */
    ConnectorAttachment getAttachment();
}
