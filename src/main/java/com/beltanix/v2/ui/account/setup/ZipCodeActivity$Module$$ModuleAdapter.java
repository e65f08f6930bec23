/*
 * Describes ZipCodeActivity.Module to Dagger: the two member-injection keys it may serve, with no
 * static injections or included modules.
 */
package com.beltanix.v2.ui.account.setup;

import dagger.internal.ModuleAdapter;

/**
 * A manager for {@code @Provides} methods of type
 * {@code ZipCodeActivity.Module}.
 */
public final class ZipCodeActivity$Module$$ModuleAdapter extends ModuleAdapter<ZipCodeActivity.Module> {
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.account.setup.ZipCodeActivity", "members/com.beltanix.v2.ui.account.setup.SignUpZipCodeActivity" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {  };

  public ZipCodeActivity$Module$$ModuleAdapter() {
    // The flags false, true, false match an annotation that leaves overrides, complete and library
    // at their defaults.
    super(ZipCodeActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }
}
