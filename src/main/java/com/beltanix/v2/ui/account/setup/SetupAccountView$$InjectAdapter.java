/*
 * Injects SetupAccountView's dependencies through Dagger 1 by members injection alone. attach asks
 * the Linker for five bindings by key, getDependencies reports them as members-injection
 * dependencies, and injectMembers copies each binding's current value into the view's
 * package-private fields. attach must run before injectMembers, because until then every binding
 * field is null and the first get() would throw.
 */
package com.beltanix.v2.ui.account.setup;

import com.beltanix.cart.CartManager;
import com.beltanix.manager.ThestralManager;
import com.beltanix.user.UserManager;
import com.beltanix.v2.account.SetupAccountPresenter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class SetupAccountView$$InjectAdapter extends Binding<SetupAccountView> implements MembersInjector<SetupAccountView> {
  private Binding<SetupAccountPresenter> presenter;
  private Binding<ThestralManager> thestralManager;
  private Binding<UserManager> userManager;
  private Binding<CartManager> cartManager;
  private Binding<Integer> themeId;

  public SetupAccountView$$InjectAdapter() {
    // A null provide key with a members key means this binding only fills in existing instances
    // and never constructs a SetupAccountView; false marks it as not a singleton.
    super(null, "members/com.beltanix.v2.ui.account.setup.SetupAccountView", false, SetupAccountView.class);
  }

  @Override
  public void attach(Linker linker) {
    presenter = (Binding<SetupAccountPresenter>) linker.requestBinding("com.beltanix.v2.account.SetupAccountPresenter", SetupAccountView.class, getClass().getClassLoader());
    thestralManager = (Binding<ThestralManager>) linker.requestBinding("com.beltanix.manager.ThestralManager", SetupAccountView.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", SetupAccountView.class, getClass().getClassLoader());
    cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", SetupAccountView.class, getClass().getClassLoader());
    // The theme id is looked up by its @Named qualifier under the boxed Integer key.
    themeId = (Binding<Integer>) linker.requestBinding("@javax.inject.Named(value=setup.account.theme)/java.lang.Integer", SetupAccountView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(thestralManager);
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(cartManager);
    injectMembersBindings.add(themeId);
  }

  @Override
  public void injectMembers(SetupAccountView object) {
    object.presenter = presenter.get();
    object.thestralManager = thestralManager.get();
    object.userManager = userManager.get();
    object.cartManager = cartManager.get();
    // The boxed value is unboxed into an int field here, so a binding that yields null would throw
    // a NullPointerException.
    object.themeId = themeId.get();
  }
}
