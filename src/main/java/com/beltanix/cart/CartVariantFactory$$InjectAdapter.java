package com.beltanix.cart;

import com.beltanix.manager.BXWarehouseManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binder for the com.beltanix.cart.CartVariantFactory class. This adapter is necessary
 * because Dagger cannot generate code for regular Java classes.<ul> <li>The
 * {@code @Inject}-annotated constructor is invoked each time the
 * application requires an instance (if it is {@code
 * Singleton}-scoped, only once) and used to perform members injections. <li>The
 * {@code @Inject}-annotated fields and methods, if any, are stored in
 * this {@link Binding}.
 */
public final class CartVariantFactory$$InjectAdapter extends Binding<CartVariantFactory> implements Provider<CartVariantFactory> {
  /**
   * The sole dependency, bound in attach and read in get.
   */
  private Binding<BXWarehouseManager> warehouseManager;

  public CartVariantFactory$$InjectAdapter() {
    // The singleton flag is true, matching the @Singleton on CartVariantFactory.
    super("com.beltanix.cart.CartVariantFactory", "members/com.beltanix.cart.CartVariantFactory", true, CartVariantFactory.class);
  }
  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // The key is the unqualified class name of BXWarehouseManager.
    warehouseManager = (Binding<BXWarehouseManager>) linker.requestBinding("com.beltanix.manager.BXWarehouseManager", CartVariantFactory.class, getClass().getClassLoader());
  }
  /**
   * Used internally to get dependencies at run time.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(warehouseManager);
  }
  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<CartVariantFactory>}.
   */
  @Override
  public CartVariantFactory get() {
    // Builds the factory from the linked warehouse manager. With singleton scope this runs once
    // per graph.
    return new CartVariantFactory(warehouseManager.get());
  }
}
