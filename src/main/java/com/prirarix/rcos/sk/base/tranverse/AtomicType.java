package com.prirarix.rcos.sk.base.tranverse;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description: 辅助自动识别类注解，注释某个特殊类型为原子类型。原子类型可为非ValueType类型，
 *  也可为ValueType类型的子类
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AtomicType {
}
