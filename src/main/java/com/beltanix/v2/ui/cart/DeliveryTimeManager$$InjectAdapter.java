/*
 * Constructs DeliveryTimeManager for the dependency graph. attach resolves the five constructor
 * dependencies from the Linker. getDependencies lists them as bindings that must be ready before
 * construction. get passes their current values to the constructor.
 */
package com.beltanix.v2.ui.cart;

import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.ThestralManager;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.user.UserManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class DeliveryTimeManager$$InjectAdapter extends Binding<DeliveryTimeManager> implements Provider<DeliveryTimeManager> {
  private Binding<BXWarehouseManager> warehouseManager;
  private Binding<UserManager> userManager;
  private Binding<BoxedService> boxedService;
  private Binding<ThestralManager> thestralManager;
  private Binding<EventBus> bus;

  public DeliveryTimeManager$$InjectAdapter() {
    // The class is given both a provide key and a members key, and true marks the binding as a
    // singleton, matching the @Singleton annotation on the class.
    super("com.beltanix.v2.ui.cart.DeliveryTimeManager", "members/com.beltanix.v2.ui.cart.DeliveryTimeManager", true, DeliveryTimeManager.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    warehouseManager = (Binding<BXWarehouseManager>) linker.requestBinding("com.beltanix.manager.BXWarehouseManager", DeliveryTimeManager.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", DeliveryTimeManager.class, getClass().getClassLoader());
    boxedService = (Binding<BoxedService>) linker.requestBinding("com.beltanix.network.retrofit.BoxedService", DeliveryTimeManager.class, getClass().getClassLoader());
    thestralManager = (Binding<ThestralManager>) linker.requestBinding("com.beltanix.manager.ThestralManager", DeliveryTimeManager.class, getClass().getClassLoader());
    bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", DeliveryTimeManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // These bindings go into getBindings because they are constructor arguments, not injected
    // fields.
    getBindings.add(warehouseManager);
    getBindings.add(userManager);
    getBindings.add(boxedService);
    getBindings.add(thestralManager);
    getBindings.add(bus);
  }

  @Override
  public DeliveryTimeManager get() {
    // The argument order follows the constructor's parameters: warehouse manager, user manager,
    // service, Thestral manager, bus.
    return new DeliveryTimeManager(warehouseManager.get(), userManager.get(), boxedService.get(), thestralManager.get(), bus.get());
  }
}
