package com.beltanix.v2.ui.membership;

import dagger.internal.ModuleAdapter;

/**
 * Adapter describing {@link MembershipSignupActivity.Module} to Dagger.
 */
public final class MembershipSignupActivity$Module$$ModuleAdapter extends ModuleAdapter<MembershipSignupActivity.Module> {
  /**
   * The members-injection keys this module injects.
   */
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.membership.MembershipSignupActivity", };

  /**
   * The classes for which Dagger will inject static dependencies.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {  };

  /**
   * The modules which Dagger will add as included modules when creating
   * this module.
   */
  private static final Class<?>[] INCLUDES = {  };

  public MembershipSignupActivity$Module$$ModuleAdapter() {
    // Arguments: the injects list, no static injections, not overriding, no includes, complete,
    // not a library. Because it is complete, every dependency must resolve through this module and
    // the graph it is added to.
    super(MembershipSignupActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }
}
