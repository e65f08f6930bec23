/*
 * Dagger binding for FacebookEmailActivity that both creates the activity and fills its injected
 * fields. attach resolves one binding per dependency through the Linker, and it must run before
 * get or injectMembers, which read those bindings. getDependencies reports all four only as
 * member-injection dependencies, because the activity is built with its no-argument constructor.
 */
package com.beltanix.v2.ui.account.setup;

import com.beltanix.cart.CartManager;
import com.beltanix.data.prefs.BooleanPreference;
import com.beltanix.user.UserManager;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class FacebookEmailActivity$$InjectAdapter extends Binding<FacebookEmailActivity> implements Provider<FacebookEmailActivity>, MembersInjector<FacebookEmailActivity> {
  private Binding<BooleanPreference> showFtue;
  private Binding<UserManager> userManager;
  private Binding<CartManager> cartManager;
  private Binding<BaseActivity> supertype;

  public FacebookEmailActivity$$InjectAdapter() {
    // The arguments are the provider key, the members-injection key, false for not singleton, and
    // the class that requires the binding.
    super("com.beltanix.v2.ui.account.setup.FacebookEmailActivity", "members/com.beltanix.v2.ui.account.setup.FacebookEmailActivity", false, FacebookEmailActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The key includes the Named qualifier, so only a BooleanPreference bound under the name
    // ShowFtue matches it.
    showFtue = (Binding<BooleanPreference>) linker.requestBinding("@javax.inject.Named(value=ShowFtue)/com.beltanix.data.prefs.BooleanPreference", FacebookEmailActivity.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", FacebookEmailActivity.class, getClass().getClassLoader());
    cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", FacebookEmailActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", FacebookEmailActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(showFtue);
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(cartManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public FacebookEmailActivity get() {
    // Each call builds a new instance and then injects it.
    FacebookEmailActivity result = new FacebookEmailActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FacebookEmailActivity object) {
    object.showFtue = showFtue.get();
    object.userManager = userManager.get();
    object.cartManager = cartManager.get();
    // The activity's own fields are set first, and then BaseActivity's injected members are filled
    // through the supertype binding.
    supertype.injectMembers(object);
  }

}
