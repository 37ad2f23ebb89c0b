/*
 * Runtime method annotation with an optional string value, empty unless set, and a oneway flag
 * that stays false unless set to true.
 */
package com.prirarix.rcos.sk.connectkit.api.annotation.thrift;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ThriftMethod标注
 */
@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD})
public @interface ThriftMethod {
	String value() default "";

	boolean oneway() default false;
}
