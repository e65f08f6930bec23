/*
 * Fills the membershipManager and userManager fields of an existing MembershipRewardsView from the
 * Dagger graph. attach resolves both bindings, getDependencies reports them for injection, and
 * injectMembers assigns them in that order.
 */
package com.beltanix.v2.ui.membership;

import com.beltanix.manager.MembershipManager;
import com.beltanix.user.UserManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class MembershipRewardsView$$InjectAdapter extends Binding<MembershipRewardsView>
    implements MembersInjector<MembershipRewardsView> {
  private Binding<MembershipManager> membershipManager;
  private Binding<UserManager> userManager;

  public MembershipRewardsView$$InjectAdapter() {
    // The null provide key offers member injection only; this binding never constructs a view, so
    // callers pass an existing one to injectMembers.
    super(null, "members/com.beltanix.v2.ui.membership.MembershipRewardsView", false, MembershipRewardsView.class);
  }

  @Override
  public void attach(Linker linker) {
    membershipManager = (Binding<MembershipManager>) linker.requestBinding("com.beltanix.manager.MembershipManager", MembershipRewardsView.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", MembershipRewardsView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(membershipManager);
    injectMembersBindings.add(userManager);
  }

  @Override
  public void injectMembers(MembershipRewardsView object) {
    // Both bindings must be attached first, or get is called on a null field.
    object.membershipManager = membershipManager.get();
    object.userManager = userManager.get();
  }
}
