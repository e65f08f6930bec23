package com.beltanix.cart;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/** Qualifier for cart specific bindings. */
@Retention(RetentionPolicy.RUNTIME) @Qualifier public @interface ForCart {}
