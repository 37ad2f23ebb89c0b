/*
 * Runtime annotation allowed only on type declarations, holding one optional string value that
 * stays empty unless the user supplies it.
 */
package com.prirarix.rcos.sk.connectkit.api.annotation.thrift;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ThriftReference标注
 */
@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE})
public @interface ThriftReference {
	String value() default "";
}
