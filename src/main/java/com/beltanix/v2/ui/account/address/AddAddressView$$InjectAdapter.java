/*
 * Fills AddAddressView's three @Inject fields from the Dagger 1 binding graph, registered under
 * the "members/" key for that class. The linker calls attach first, which resolves the presenter,
 * user manager and checkout manager bindings by their class-name keys. getDependencies then
 * reports them as members-injection dependencies, and injectMembers copies each binding's current
 * instance into the view's package-visible fields. injectMembers depends on attach having run,
 * because the binding fields start out null.
 */
package com.beltanix.v2.ui.account.address;

import com.beltanix.user.UserManager;
import com.beltanix.v2.account.address.AddAddressPresenter;
import com.beltanix.v2.checkout.CheckoutManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class AddAddressView$$InjectAdapter extends Binding<AddAddressView> implements MembersInjector<AddAddressView> {
  private Binding<AddAddressPresenter> presenter;
  private Binding<UserManager> userManager;
  private Binding<CheckoutManager> checkoutManager;

  public AddAddressView$$InjectAdapter() {
    // Passes no provide key and false for singleton, so only the members key is registered and
    // this adapter fills fields of an existing view rather than supplying one.
    super(null, "members/com.beltanix.v2.ui.account.address.AddAddressView", false, AddAddressView.class);
  }

  @Override
  public void attach(Linker linker) {
    presenter = (Binding<AddAddressPresenter>) linker.requestBinding("com.beltanix.v2.account.address.AddAddressPresenter", AddAddressView.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", AddAddressView.class, getClass().getClassLoader());
    checkoutManager = (Binding<CheckoutManager>) linker.requestBinding("com.beltanix.v2.checkout.CheckoutManager", AddAddressView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(checkoutManager);
  }

  @Override
  public void injectMembers(AddAddressView object) {
    object.presenter = presenter.get();
    object.userManager = userManager.get();
    object.checkoutManager = checkoutManager.get();
  }

}
