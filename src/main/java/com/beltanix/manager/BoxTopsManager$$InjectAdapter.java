/*
 * Plugs BoxTopsManager into the Dagger graph. attach looks up bindings for the five constructor
 * arguments, and getDependencies declares them to the graph. get builds an instance from their
 * current values and relies on attach having run first.
 */
package com.beltanix.manager;

import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.user.UserManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that constructs {@link BoxTopsManager}.
 */
public final class BoxTopsManager$$InjectAdapter extends Binding<BoxTopsManager> implements Provider<BoxTopsManager> {
  private Binding<UserManager> userManager;
  private Binding<ThestralManager> thestralManager;
  private Binding<BoxedService> service;
  private Binding<ProductsService> productsService;
  private Binding<EventBus> bus;

  public BoxTopsManager$$InjectAdapter() {
    // The arguments are the provider key, the members key, true for singleton scope, and the class
    // requiring this binding.
    super("com.beltanix.manager.BoxTopsManager", "members/com.beltanix.manager.BoxTopsManager", true, BoxTopsManager.class);
  }

  @Override
  public void attach(Linker linker) {
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", BoxTopsManager.class, BoxTopsManager$$InjectAdapter.class.getClassLoader());
    // Keys are the fully qualified type names of the constructor parameters, with BoxTopsManager
    // named as the class that needs them.
    thestralManager = (Binding<ThestralManager>) linker.requestBinding("com.beltanix.manager.ThestralManager", BoxTopsManager.class, BoxTopsManager$$InjectAdapter.class.getClassLoader());
    service = (Binding<BoxedService>) linker.requestBinding("com.beltanix.network.retrofit.BoxedService", BoxTopsManager.class, BoxTopsManager$$InjectAdapter.class.getClassLoader());
    productsService = (Binding<ProductsService>) linker.requestBinding("com.beltanix.network.retrofit.ProductsService", BoxTopsManager.class, BoxTopsManager$$InjectAdapter.class.getClassLoader());
    bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", BoxTopsManager.class, BoxTopsManager$$InjectAdapter.class.getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five dependencies are constructor parameters, so injectMembersBindings is left empty.
    getBindings.add(userManager);
    getBindings.add(thestralManager);
    getBindings.add(service);
    getBindings.add(productsService);
    getBindings.add(bus);
  }

  @Override
  public BoxTopsManager get() {
    // Values are passed in constructor-parameter order. Each call to get on a dependency binding
    // returns whatever instance that binding provides.
    return new BoxTopsManager(userManager.get(), thestralManager.get(), service.get(), productsService.get(), bus.get());
  }

}
