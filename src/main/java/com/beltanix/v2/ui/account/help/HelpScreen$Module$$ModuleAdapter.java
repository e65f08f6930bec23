/*
 * Describes HelpScreen.Module to Dagger. It declares that the module injects the members of
 * HelpView, lists no static injections and no includes, and supplies newModule to create a module
 * instance.
 */
package com.beltanix.v2.ui.account.help;

import dagger.internal.ModuleAdapter;

public final class HelpScreen$Module$$ModuleAdapter extends ModuleAdapter<com.beltanix.v2.ui.account.help.HelpScreen.Module> {
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.account.help.HelpView", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public HelpScreen$Module$$ModuleAdapter() {
    // The three false flags match the module's settings: it does not override other bindings, is
    // not complete, and is not a library module.
    super(com.beltanix.v2.ui.account.help.HelpScreen.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override
  public com.beltanix.v2.ui.account.help.HelpScreen.Module newModule() {
    return new com.beltanix.v2.ui.account.help.HelpScreen.Module();
  }
}
