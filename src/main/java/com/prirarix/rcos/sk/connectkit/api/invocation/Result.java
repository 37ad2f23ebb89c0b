package com.prirarix.rcos.sk.connectkit.api.invocation;

import java.io.Serializable;

/**
 * Description: 远程调用返回结果
 */
public interface Result extends Serializable {

    /**
     * 获取正常的返回结果
     *
     * @return 正常的返回结果
     */
    Object getValue();

    /**
     * 设置正常的返回结果
     *
     * @param value 结果
     */
    void setValue(Object value);

    /**
     * 获取异常
     *
     * @return 异常对象
     */
    Throwable getException();

    /**
     * 以返回正常结果或抛出异常的方式获取结果
     * <p>
     * 正常结果以返回对象的方式处理
     * <p>
     * 异常结果以方法抛出异常的方式
     *
     * @return 正常结果
     * @throws Throwable 异常结果
     */
    Object resolve() throws Throwable;

    /**
     * 该次调用是否存在异常
     *
     * @return true 存在异常
     */
    boolean hasException();
}
