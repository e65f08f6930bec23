/*
 * Performs field injection for ResetPasswordActivity under Dagger 1. attach resolves the
 * BoxedService binding and BaseActivity's members binding. injectMembers sets service and then
 * delegates to the supertype binding so that inherited injected fields are filled as well. get
 * constructs the activity with its no-arg constructor and injects it.
 */
package com.beltanix.v2.ui.account.setup;

import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ResetPasswordActivity$$InjectAdapter extends Binding<ResetPasswordActivity> implements Provider<ResetPasswordActivity>, MembersInjector<ResetPasswordActivity> {
  private Binding<BoxedService> service;
  private Binding<BaseActivity> supertype;

  public ResetPasswordActivity$$InjectAdapter() {
    // The provide key and the "members/" key both refer to this class; false means the result is
    // not cached as a singleton.
    super("com.beltanix.v2.ui.account.setup.ResetPasswordActivity", "members/com.beltanix.v2.ui.account.setup.ResetPasswordActivity", false, ResetPasswordActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    service = (Binding<BoxedService>) linker.requestBinding("com.beltanix.network.retrofit.BoxedService", ResetPasswordActivity.class, getClass().getClassLoader());
    // The trailing false, true request BaseActivity's members binding without requiring it to have
    // injectable fields, and treat it as a library binding.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", ResetPasswordActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both dependencies are members bindings, because the activity is built with a no-arg
    // constructor that takes no injected arguments.
    injectMembersBindings.add(service);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ResetPasswordActivity get() {
    ResetPasswordActivity result = new ResetPasswordActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ResetPasswordActivity object) {
    object.service = service.get();
    supertype.injectMembers(object);
  }
}
