/*
 * Runtime-retained marker for methods, readable by reflection; enable() defaults to true, so a
 * bare @EncryptBody carries enable true.
 */
package com.brirevan.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记需要加密的 API
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EncryptBody {

    boolean enable() default true;
}
