package com.beltanix.v2.ui.boxtops;

import dagger.internal.ModuleAdapter;

/**
 * A manager of modules and plugs that handles the binding of providers.
 */
public final class BoxTopsLoginActivity$Module$$ModuleAdapter extends ModuleAdapter<BoxTopsLoginActivity.Module> {
  /**
   * Must equal the members key in the inject adapter, so the graph accepts inject(this) for this
   * activity.
   */
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.boxtops.BoxTopsLoginActivity", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public BoxTopsLoginActivity$Module$$ModuleAdapter() {
    super(BoxTopsLoginActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }
}
