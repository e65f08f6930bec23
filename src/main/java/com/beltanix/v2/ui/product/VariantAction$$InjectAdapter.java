/*
 * Dagger binding that constructs VariantAction with its six dependencies. attach asks the linker
 * for each dependency's binding by its type key, getDependencies reports all six as bindings
 * needed by get, and get builds a new instance from their current values. attach must therefore
 * run before get, otherwise the binding fields are still null.
 */
package com.beltanix.v2.ui.product;

import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.manager.AgeGateManager;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.user.UserManager;
import com.beltanix.util.StringFetcher;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class VariantAction$$InjectAdapter extends Binding<VariantAction> implements Provider<VariantAction> {
  private Binding<CartManager> cartManager;
  private Binding<CartSharedManager> cartSharedManager;
  private Binding<UserManager> userManager;
  private Binding<ProductsService> service;
  private Binding<StringFetcher> fetcher;
  private Binding<AgeGateManager> ageGateManager;

  public VariantAction$$InjectAdapter() {
    // Registers the provide key and members key, marks the binding as non-singleton, and names
    // VariantAction as the class requiring it.
    super("com.beltanix.v2.ui.product.VariantAction", "members/com.beltanix.v2.ui.product.VariantAction", false, VariantAction.class);
  }

  @Override
  public void attach(Linker linker) {
    cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", VariantAction.class, getClass().getClassLoader());
    cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", VariantAction.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", VariantAction.class, getClass().getClassLoader());
    service = (Binding<ProductsService>) linker.requestBinding("com.beltanix.network.retrofit.ProductsService", VariantAction.class, getClass().getClassLoader());
    fetcher = (Binding<StringFetcher>) linker.requestBinding("com.beltanix.util.StringFetcher", VariantAction.class, getClass().getClassLoader());
    // Each request passes VariantAction as the requiring class and this adapter's class loader for
    // resolving the key.
    ageGateManager = (Binding<AgeGateManager>) linker.requestBinding("com.beltanix.manager.AgeGateManager", VariantAction.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(cartManager);
    getBindings.add(cartSharedManager);
    getBindings.add(userManager);
    getBindings.add(service);
    getBindings.add(fetcher);
    getBindings.add(ageGateManager);
  }

  @Override
  public VariantAction get() {
    // A new VariantAction is created on every call, with arguments in the constructor's parameter
    // order.
    return new VariantAction(cartManager.get(), cartSharedManager.get(), userManager.get(), service.get(), fetcher.get(), ageGateManager.get());
  }

}
