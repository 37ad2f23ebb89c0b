package com.prirarix.rcos.sk.base.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description: 启用自定义校验的注解，可用于类或方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = { ElementType.TYPE, ElementType.METHOD })
public @interface EnableCustomValidate {

	/**
	 * 是否启用自定义校验
	 * 
	 * @return 是否启用
	 */
	boolean enable() default true;

	/**
	 * 校验逻辑类
	 * 
	 * @return 类型
	 */
	Class<?> validateClass() default Object.class;

	/**
	 * 校验逻辑类提供校验逻辑的method
	 * 
	 * @return 方法名称
	 */
	String validateMethod() default "";

}
