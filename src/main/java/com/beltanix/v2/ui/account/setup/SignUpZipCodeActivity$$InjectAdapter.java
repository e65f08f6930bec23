/*
 * Builds SignUpZipCodeActivity instances and fills their injected fields for the Dagger 1 object
 * graph. The linker first calls attach, which resolves the three field bindings and the
 * ZipCodeActivity members binding by their string keys. getDependencies then reports those
 * bindings so the graph can link them. Only after that can get or injectMembers run, because until
 * attach the binding fields are null.
 */
package com.beltanix.v2.ui.account.setup;

import com.beltanix.cart.CartManager;
import com.beltanix.user.UserManager;
import com.beltanix.v2.express.ExpressNotifier;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SignUpZipCodeActivity$$InjectAdapter extends Binding<SignUpZipCodeActivity> implements Provider<SignUpZipCodeActivity>, MembersInjector<SignUpZipCodeActivity> {
  private Binding<UserManager> userManager;
  private Binding<CartManager> cartManager;
  private Binding<ExpressNotifier> expressNotifier;
  private Binding<ZipCodeActivity> supertype;

  public SignUpZipCodeActivity$$InjectAdapter() {
    super("com.beltanix.v2.ui.account.setup.SignUpZipCodeActivity", "members/com.beltanix.v2.ui.account.setup.SignUpZipCodeActivity", NOT_SINGLETON, SignUpZipCodeActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is the fully qualified type name, and the activity class is passed as the
    // requester.
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", SignUpZipCodeActivity.class, getClass().getClassLoader());
    cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", SignUpZipCodeActivity.class, getClass().getClassLoader());
    expressNotifier = (Binding<ExpressNotifier>) linker.requestBinding("com.beltanix.v2.express.ExpressNotifier", SignUpZipCodeActivity.class, getClass().getClassLoader());
    // The superclass is requested under its "members/" key, so only its field injection is reused
    // and no separate ZipCodeActivity instance is constructed.
    supertype = (Binding<ZipCodeActivity>) linker.requestBinding("members/com.beltanix.v2.ui.account.setup.ZipCodeActivity", SignUpZipCodeActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Collects the bindings needed to inject the annotated fields,
   * together with the supertype's members binding.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go into the members set and none into getBindings, because the no-argument
    // constructor needs no provided values.
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(cartManager);
    injectMembersBindings.add(expressNotifier);
    injectMembersBindings.add(supertype);
  }

  /**
   * Binding to return instance from provider.
   */
  @Override
  public SignUpZipCodeActivity get() {
    SignUpZipCodeActivity result = new SignUpZipCodeActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Binding to inject members.
   */
  @Override
  public void injectMembers(SignUpZipCodeActivity object) {
    object.userManager = userManager.get();
    object.cartManager = cartManager.get();
    object.expressNotifier = expressNotifier.get();
    // This class's fields are set before the superclass's injected fields.
    supertype.injectMembers(object);
  }
}
