package com.beltanix.dagger;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Indicate that an injected {@link android.content.Context} should be the application context.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Qualifier
public @interface App {
}
