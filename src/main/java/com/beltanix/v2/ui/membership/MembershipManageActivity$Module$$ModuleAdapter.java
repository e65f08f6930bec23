/*
 * Tells Dagger that MembershipManageActivity.Module may inject the members of
 * MembershipManageActivity, with no static injections and no included modules, using the same
 * members key the activity's binding registers.
 */
package com.beltanix.v2.ui.membership;

import dagger.internal.ModuleAdapter;

public final class MembershipManageActivity$Module$$ModuleAdapter extends ModuleAdapter<MembershipManageActivity.Module> {
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.membership.MembershipManageActivity",  };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {  };

  public MembershipManageActivity$Module$$ModuleAdapter() {
    super(MembershipManageActivity.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }
}
