package com.prirarix.rcos.sk.base.tranverse;

import java.lang.reflect.Method;

/**
 * Description: 方法参数名解析器，解析方法参数名
 */
public interface MethodParameterNameResolver {

    /**
     * 解析方法参数名
     * @param method 方法对象
     * @param index 方法参数索引
     * @return 方法参数名，无法获取则为null
     */
    String resolve(Method method, int index);
}
