/*
 * Adapts MembershipModule for the Dagger 1 object graph, listing the three membership UI classes
 * whose members it can inject and creating module instances on request.
 */
package com.beltanix.v2.membership;

import dagger.internal.ModuleAdapter;

public final class MembershipModule$$ModuleAdapter extends ModuleAdapter<MembershipModule> {
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.membership.MembershipAccountActivity", "members/com.beltanix.v2.ui.membership.MembershipInfoView", "members/com.beltanix.v2.ui.membership.MembershipRewardsView" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public MembershipModule$$ModuleAdapter() {
    // Flags after INCLUDES: no overrides, incomplete (relies on other modules' bindings) and
    // library (unused bindings allowed).
    super(MembershipModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public MembershipModule newModule() {
    return new MembershipModule();
  }
}
