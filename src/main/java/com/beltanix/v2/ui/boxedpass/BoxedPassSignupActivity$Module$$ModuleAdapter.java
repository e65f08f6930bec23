/*
 * Describes BoxedPassSignupActivity.Module to Dagger: it may inject only the activity's members,
 * has no static injections or included modules, and is not an override module.
 */
package com.beltanix.v2.ui.boxedpass;

import dagger.internal.ModuleAdapter;

/**
 * A manifest of {@link BoxedPassSignupActivity.Module}.
 *
 */
public final class BoxedPassSignupActivity$Module$$ModuleAdapter extends ModuleAdapter<BoxedPassSignupActivity.Module> {
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.boxedpass.BoxedPassSignupActivity", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public BoxedPassSignupActivity$Module$$ModuleAdapter() {
    super(BoxedPassSignupActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }
}
