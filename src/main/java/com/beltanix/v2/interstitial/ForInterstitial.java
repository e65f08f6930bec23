/*
 * Dagger qualifier that marks the preferences holding the interstitial and seen-interstitial sets.
 */
package com.beltanix.v2.interstitial;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ForInterstitial {
}
