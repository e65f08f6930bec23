// Stand-in for Firebase Realtime Database's @IgnoreExtraProperties (com.google.firebase:firebase-database).
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose unknown keys are skipped when a snapshot is mapped onto it. DataSnapshot
 * always skips them, so the mark documents rather than changes the mapping.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
