/*
 * Registers ResetPasswordActivity.Module with Dagger 1 and names the activity as its only
 * injection target. The true flag marks the module as complete; it provides nothing itself and
 * relies on BoxedModule, which it adds to.
 */
package com.beltanix.v2.ui.account.setup;

import dagger.internal.ModuleAdapter;

public final class ResetPasswordActivity$Module$$ModuleAdapter extends ModuleAdapter<ResetPasswordActivity.Module> {
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.account.setup.ResetPasswordActivity" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {  };

  public ResetPasswordActivity$Module$$ModuleAdapter() {
    super(ResetPasswordActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }
}
