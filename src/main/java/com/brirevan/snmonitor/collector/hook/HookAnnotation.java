/*
 * Runtime-visible marker on a hook method that names the target class, method and signature, plus
 * an optional SDK level and comparison mode deciding when the hook applies.
 */
package com.brirevan.snmonitor.collector.hook;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface HookAnnotation {
    public static final byte MATACH_EQUAL = 1;
    public static final byte MATACH_LESS = 2;
    public static final byte MATACH_GREATER = 4;
    String className();
    String methodName();
    String methodSig();

    public int sdkVersion() default -1;
    public byte sdkType() default MATACH_EQUAL;

}
