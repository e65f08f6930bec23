/*
 * Dagger module adapter declaring that BoxedPassConfirmationActivity.Module injects the members of
 * BoxedPassConfirmationActivity, with no static injections, includes or provider methods.
 */
package com.beltanix.v2.ui.boxedpass;

import dagger.internal.ModuleAdapter;

/**
 * A manifest of {@code @Provides} methods for {@code BoxedPassConfirmationActivity.Module}.
 */
public final class BoxedPassConfirmationActivity$Module$$ModuleAdapter extends ModuleAdapter<BoxedPassConfirmationActivity.Module> {
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.boxedpass.BoxedPassConfirmationActivity", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public BoxedPassConfirmationActivity$Module$$ModuleAdapter() {
    // The arguments after the arrays are overrides false, then the includes, complete true and
    // library false, which match the module annotation's defaults.
    super(BoxedPassConfirmationActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }
}
