package com.beltanix.v2.ui.checkout.review;

import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.v2.checkout.flow.CheckoutFlow;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing an object's inject fields.
 */
public final class ExpressDeliveryView$$InjectAdapter extends Binding<ExpressDeliveryView> implements MembersInjector<ExpressDeliveryView> {
  private Binding<CheckoutFlow> checkoutFlow;
  private Binding<BXWarehouseManager> warehouseManager;

  public ExpressDeliveryView$$InjectAdapter() {
    // Members-only binding: it fills an existing view's fields and never constructs one.
    super(null, "members/com.beltanix.v2.ui.checkout.review.ExpressDeliveryView", false, ExpressDeliveryView.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Keys are the fully qualified type names and must track any rename of CheckoutFlow or
    // BXWarehouseManager.
    checkoutFlow = (Binding<CheckoutFlow>) linker.requestBinding("com.beltanix.v2.checkout.flow.CheckoutFlow", ExpressDeliveryView.class, getClass().getClassLoader());
    warehouseManager = (Binding<BXWarehouseManager>) linker.requestBinding("com.beltanix.manager.BXWarehouseManager", ExpressDeliveryView.class, getClass().getClassLoader());
  }

  /**
   * Used internally to gather dependencies at run time.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(checkoutFlow);
    injectMembersBindings.add(warehouseManager);
  }

  /**
   * Injects any member fields annotated with @Inject with our dependencies.
   */
  @Override public void injectMembers(ExpressDeliveryView object) {
    // attach must have run first. Both fields are overwritten on every call.
    object.checkoutFlow = checkoutFlow.get();
    object.warehouseManager = warehouseManager.get();
  }
}
