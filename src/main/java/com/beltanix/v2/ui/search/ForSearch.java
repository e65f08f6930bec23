/*
 * Qualifier annotation, kept at run time, marking search-specific injected bindings.
 */
package com.beltanix.v2.ui.search;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ForSearch {
}
