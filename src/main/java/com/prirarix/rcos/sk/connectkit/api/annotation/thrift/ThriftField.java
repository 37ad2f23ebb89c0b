/*
 * Runtime annotation for methods, fields and parameters that carries a field number, a name and
 * two state enums; its defaults (Short.MIN_VALUE, the empty string and UNSPECIFIED) mark each
 * element as not given.
 */
package com.prirarix.rcos.sk.connectkit.api.annotation.thrift;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ThriftField标注
 */
@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
public @interface ThriftField {

    // UNSPECIFIED, the default, is separate from NONE, so leaving required out differs from
    // choosing NONE.
    enum Requiredness {
        UNSPECIFIED,
        NONE,
        REQUIRED,
        OPTIONAL
    }

    enum Recursive {
        UNSPECIFIED,
        FALSE,
        TRUE
    }

    /**
     * 字段序号
     *
     * @return 序号
     */
    short value() default Short.MIN_VALUE;

    /**
     * 字段名
     *
     * @return 名称
     */
    String name() default "";

    /**
     * 是否可以为空
     *
     * @return 是否可以为空
     */
    Requiredness required() default Requiredness.UNSPECIFIED;

    /**
     * 是否递归处理
     *
     * @return 是否递归
     */
    Recursive recursive() default Recursive.UNSPECIFIED;
}
