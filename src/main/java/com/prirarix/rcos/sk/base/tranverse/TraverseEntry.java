package com.prirarix.rcos.sk.base.tranverse;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Description: 变量对象遍历项描述，描述每一项内容，简化非对象类型和对象类型的处理
 */
public interface TraverseEntry {

    /**
     * 获取变量对象
     * @return 变量对象
     */
    Object getValue();

    /**
     * 获取该变量的类型
     * @return 类型
     */
    Class<?> getType();

    /**
     * 获取该变量的范型类型
     * @return 范型类型
     */
    Type getGenernicType();

    /**
     * 获取注解描述对象数组
     * @return 注解描述对象数组，可能为null
     */
    Annotation[] getAnnotations();

    /**
     * 判定两个遍历项是否匹配，判定同名同类型
     * @param target 遍历项
     * @return true两者匹配，反之false
     */
    boolean isEqualEntry(TraverseEntry target);

    /**
     * 将引用关系转换为xxx.xxx.xxx模式
     * @return 引用关系调用连
     */
    String toEntryNameChain();

}
