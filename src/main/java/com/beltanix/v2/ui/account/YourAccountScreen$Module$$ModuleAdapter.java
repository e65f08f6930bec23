package com.beltanix.v2.ui.account;

import dagger.internal.ModuleAdapter;

/**
 * Module adapter for {@link YourAccountScreen.Module}.
 *
 * @generated
 */
public final class YourAccountScreen$Module$$ModuleAdapter extends ModuleAdapter<YourAccountScreen.Module> {
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.account.YourAccountView", };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public YourAccountScreen$Module$$ModuleAdapter() {
    super(YourAccountScreen.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override
  public YourAccountScreen.Module newModule() {
    return new YourAccountScreen.Module();
  }
}
