/*
 * Runtime annotation restricted to type declarations, with one optional string value that defaults
 * to the empty string when omitted.
 */
package com.prirarix.rcos.sk.connectkit.api.annotation.thrift;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ThriftStruct标注
 */
@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE})
public @interface ThriftStruct {
	String value() default "";
}
