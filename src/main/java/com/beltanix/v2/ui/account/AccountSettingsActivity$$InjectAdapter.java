/*
 * Supplies dependency-injection wiring for AccountSettingsActivity: attach looks up the bindings
 * it needs, getDependencies reports them, and get or injectMembers fills an instance. attach must
 * run before get or injectMembers, because those read the binding fields that attach sets.
 */
package com.beltanix.v2.ui.account;

import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.user.UserManager;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AccountSettingsActivity$$InjectAdapter extends Binding<AccountSettingsActivity> implements Provider<AccountSettingsActivity>, MembersInjector<AccountSettingsActivity> {
  private Binding<UserManager> userManager;
  private Binding<BoxedService> boxedService;
  private Binding<BaseActivity> supertype;

  public AccountSettingsActivity$$InjectAdapter() {
    // The arguments are the provision key, the members-injection key, a singleton flag (false, so
    // get builds a new activity on each call) and the class the binding is for.
    super("com.beltanix.v2.ui.account.AccountSettingsActivity", "members/com.beltanix.v2.ui.account.AccountSettingsActivity", false, AccountSettingsActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", AccountSettingsActivity.class, getClass().getClassLoader());
    boxedService = (Binding<BoxedService>) linker.requestBinding("com.beltanix.network.retrofit.BoxedService", AccountSettingsActivity.class, getClass().getClassLoader());
    // The "members/" key asks for BaseActivity's field-injection binding rather than a provider.
    // The false, true flags let BaseActivity have no injectable members and mark the request as a
    // library request.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", AccountSettingsActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Every dependency goes into the members-injection set and the provision set stays empty,
   * because get needs nothing beyond the no-argument constructor.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(boxedService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AccountSettingsActivity get() {
    AccountSettingsActivity result = new AccountSettingsActivity();
    injectMembers(result);
    return result;
  }

  /**
   * The subclass fields are filled first, then the call is delegated so BaseActivity's own
   * injected fields are set on the same object.
   */
  @Override
  public void injectMembers(AccountSettingsActivity object) {
    object.userManager = userManager.get();
    object.boxedService = boxedService.get();
    supertype.injectMembers(object);
  }

}
