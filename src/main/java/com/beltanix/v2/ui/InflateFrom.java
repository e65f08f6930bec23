/*
 * Marks a constructor with an array of ints; SOURCE retention discards it after compilation, so it
 * cannot be read at runtime.
 */
package com.beltanix.v2.ui;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.CONSTRUCTOR})
@Documented
public @interface InflateFrom {
    int[] value();
}
