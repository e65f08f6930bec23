/*
 * Dagger binding for CartSharedProfilePresenter: attach requests the CartSharedManager binding and
 * the ViewPresenter members binding, getDependencies reports them, and get builds a presenter with
 * the manager and then injects the supertype members. attach must run before get or injectMembers,
 * since both bindings are null until then.
 */
package com.beltanix.v2.cartshared;

import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.v2.ViewPresenter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CartSharedProfilePresenter$$InjectAdapter extends Binding<CartSharedProfilePresenter> implements Provider<CartSharedProfilePresenter>, MembersInjector<CartSharedProfilePresenter> {
  private Binding<CartSharedManager> cartSharedManager;
  private Binding<ViewPresenter> supertype;

  public CartSharedProfilePresenter$$InjectAdapter() {
    super("com.beltanix.v2.cartshared.CartSharedProfilePresenter", "members/com.beltanix.v2.cartshared.CartSharedProfilePresenter", false, CartSharedProfilePresenter.class);
  }

  @Override
  public void attach(Linker linker) {
    cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", CartSharedProfilePresenter.class, getClass().getClassLoader());
    supertype = (Binding<ViewPresenter>) linker.requestBinding("members/com.beltanix.v2.ViewPresenter", CartSharedProfilePresenter.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(cartSharedManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CartSharedProfilePresenter get() {
    CartSharedProfilePresenter result = new CartSharedProfilePresenter(cartSharedManager.get());
    // Constructor injection comes first, then ViewPresenter's own members are filled.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CartSharedProfilePresenter object) {
    // Only the supertype's members are injected.
    supertype.injectMembers(object);
  }
}
