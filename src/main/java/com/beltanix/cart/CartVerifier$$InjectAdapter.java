/*
 * Supplies CartVerifier instances to the Dagger object graph. attach asks the linker for one
 * binding per constructor dependency, getDependencies reports those six bindings so the graph can
 * link and check them, and get reads each binding and passes the results to the CartVerifier
 * constructor. attach must run before get, because the binding fields stay null until it does.
 */
package com.beltanix.cart;

import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.network.retrofit.CartService;
import com.beltanix.user.UserManager;
import com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Binding<CartVerifier> implementation that allows Dagger
 * to more quickly inject dependencies.
 */
public final class CartVerifier$$InjectAdapter extends Binding<CartVerifier> implements Provider<CartVerifier> {
  private Binding<CartService> service;
  private Binding<CartUpdater> cartUpdater;
  private Binding<CartGenerator> cartGenerator;
  private Binding<UserManager> userManager;
  private Binding<BXWarehouseManager> warehouseManager;
  private Binding<GooglePayManager> googlePayManager;

  public CartVerifier$$InjectAdapter() {
    // The keys are the fully qualified class name with and without the members prefix, and the
    // true flag marks the binding as a singleton, matching the @Singleton on CartVerifier.
    super("com.beltanix.cart.CartVerifier", "members/com.beltanix.cart.CartVerifier", true, com.beltanix.cart.CartVerifier.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Each dependency is looked up by its fully qualified type name, with CartVerifier passed as
    // the class that requires it and this class's loader used to resolve it.
    service = (Binding<CartService>) linker.requestBinding("com.beltanix.network.retrofit.CartService", com.beltanix.cart.CartVerifier.class, getClass().getClassLoader());
    cartUpdater = (Binding<CartUpdater>) linker.requestBinding("com.beltanix.cart.CartUpdater", com.beltanix.cart.CartVerifier.class, getClass().getClassLoader());
    cartGenerator = (Binding<CartGenerator>) linker.requestBinding("com.beltanix.cart.CartGenerator", com.beltanix.cart.CartVerifier.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", com.beltanix.cart.CartVerifier.class, getClass().getClassLoader());
    warehouseManager = (Binding<BXWarehouseManager>) linker.requestBinding("com.beltanix.manager.BXWarehouseManager", com.beltanix.cart.CartVerifier.class, getClass().getClassLoader());
    googlePayManager = (Binding<GooglePayManager>) linker.requestBinding("com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager", com.beltanix.cart.CartVerifier.class, getClass().getClassLoader());
  }

  /**
   * Used internally to retrieve dependency information.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only getBindings is filled; CartVerifier is built purely through its constructor, so it adds
    // nothing to injectMembersBindings.
    getBindings.add(service);
    getBindings.add(cartUpdater);
    getBindings.add(cartGenerator);
    getBindings.add(userManager);
    getBindings.add(warehouseManager);
    getBindings.add(googlePayManager);
  }

  /**
   * Returns the fully injected instance.
   */
  @Override public com.beltanix.cart.CartVerifier get() {
    // Arguments must stay in the constructor's parameter order; each call to get builds a new
    // instance from the current bindings.
    return new com.beltanix.cart.CartVerifier(service.get(), cartUpdater.get(), cartGenerator.get(), userManager.get(), warehouseManager.get(), googlePayManager.get());
  }

}
