/*
 * Builds MembershipManageActivity instances and fills their injected fields inside the Dagger
 * object graph. attach must run first, because it resolves the two bindings that getDependencies
 * reports and that get and injectMembers read. Injection sets membershipManager from its binding
 * and then passes the same object to the BaseActivity members binding, so inherited fields are
 * filled as well.
 */
package com.beltanix.v2.ui.membership;

import com.beltanix.manager.MembershipManager;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MembershipManageActivity$$InjectAdapter extends Binding<MembershipManageActivity>
    implements Provider<MembershipManageActivity>, MembersInjector<MembershipManageActivity> {
  private Binding<MembershipManager> membershipManager;
  private Binding<BaseActivity> supertype;

  public MembershipManageActivity$$InjectAdapter() {
    // The first key lets the graph provide the activity and the second lets it inject an existing
    // one; false means no single shared instance is kept.
    super("com.beltanix.v2.ui.membership.MembershipManageActivity", "members/com.beltanix.v2.ui.membership.MembershipManageActivity", false, MembershipManageActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    membershipManager = (Binding<MembershipManager>) linker.requestBinding("com.beltanix.manager.MembershipManager", MembershipManageActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", MembershipManageActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(membershipManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MembershipManageActivity get() {
    MembershipManageActivity result = new MembershipManageActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MembershipManageActivity object) {
    object.membershipManager = membershipManager.get();
    supertype.injectMembers(object);
  }
}
