/*
 * Supplies dependency-injection wiring for ChangePasswordActivity. attach looks up the UserManager
 * binding and BaseActivity's members binding, getDependencies reports both, and get or
 * injectMembers use them, so attach must run first.
 */
package com.beltanix.v2.ui.account;

import com.beltanix.user.UserManager;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ChangePasswordActivity$$InjectAdapter extends Binding<ChangePasswordActivity> implements Provider<ChangePasswordActivity>, MembersInjector<ChangePasswordActivity> {
  private Binding<UserManager> userManager;
  private Binding<BaseActivity> supertype;

  public ChangePasswordActivity$$InjectAdapter() {
    // The false flag makes the binding non-singleton, so each get call constructs a new activity.
    super("com.beltanix.v2.ui.account.ChangePasswordActivity", "members/com.beltanix.v2.ui.account.ChangePasswordActivity", false, ChangePasswordActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", ChangePasswordActivity.class, getClass().getClassLoader());
    // The "members/" key asks for BaseActivity's field-injection binding. The false, true flags
    // allow BaseActivity to have no injected members and mark the request as a library request.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", ChangePasswordActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ChangePasswordActivity get() {
    ChangePasswordActivity result = new ChangePasswordActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Sets this class's field first, then delegates so BaseActivity's injected fields are filled on
   * the same instance.
   */
  @Override
  public void injectMembers(ChangePasswordActivity object) {
    object.userManager = userManager.get();
    supertype.injectMembers(object);
  }

}
