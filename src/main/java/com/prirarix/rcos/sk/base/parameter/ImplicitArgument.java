package com.prirarix.rcos.sk.base.parameter;

import java.io.Serializable;
import java.util.concurrent.Callable;

import org.springframework.lang.Nullable;

/**
 * Description: 隐式传参公共处理器接口
 */
public interface ImplicitArgument {

    /**
     * 根据key获取隐式传参变量值，此方法要求必须存在值，本方法不具备幂等性，每次调用都可能抛出异常
     *
     * @param key 变量key
     * @param <T> 范型，该范型的实际值，将强制转换为其实际值
     * @return 变量值
     * @throws IllegalArgumentException 如果key对应的value不存在
     */
    <T extends Serializable> T getMustPrescent(String key);

    /**
     * 根据key获取隐式传参变量值，此方法不强制，存在就获取，否则返回null
     *
     * @param key 变量key
     * @param <T> 存在就返回指定的值, 不存在就返回null
     * @return 变量值
     */
    <T extends Serializable> T getIfPrescent(String key);

    /**
     * 根据key获取隐式传递变量的值，如果变量的值为null，则返回默认值
     * 
     * @param key 变量key
     * @param defaultValue 默认值
     * @param <T> 返回值类型
     * @return 变量值或者默认值
     */
    @Nullable
    <T extends Serializable> T getOrDefault(String key, @Nullable T defaultValue);

    /**
     * 将当前上下文环境，创建一个快照，用于解决多线程执行时候，需要共享上下文服务用的
     *
     * @return 快照后的数据
     */
    String createSnapshot();

    /**
     * 执行上下文动作
     *
     * @param snapshot 上下文快照，该快照可由createSnapshot方法创建
     * @param callable 具体执行的动作
     * @param <V> 返回值
     * @return 返回值
     * @throws Exception 如果执行过程中出现问题
     */
    <V> V callInSnapshotContext(String snapshot, Callable<V> callable) throws Exception;

    /**
     * 将任意的目标类（targetObject）进行封装处理，使得在当前的上下文中运行
     *
     * @param interfaceType 类型接口，该类型必须是取接口
     * @param targetObject 动态代理对象
     * @param <V> 动态代理对象类型
     * @return 代理后的动态代理对象，该动态代理本质是对实际类的方法做上下文管理和多线程管理，任意的执行方法将绑定当前context执行context
     */
    <V> V wrapInCurrentContext(Class<V> interfaceType, V targetObject);

}
