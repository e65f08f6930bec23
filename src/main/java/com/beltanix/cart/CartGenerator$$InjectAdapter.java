/*
 * Builds CartGenerator inside a Dagger 1 object graph. attach looks up the five constructor
 * dependencies by key, getDependencies reports them so the linker can resolve them, and get calls
 * the constructor with their current values. attach must run before get, because every binding
 * field starts out null.
 */
package com.beltanix.cart;

import com.beltanix.config.ClientConfigProvider;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.user.UserManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import rx.Scheduler;

// Dagger 1 injector binding for CartGenerator.
public final class CartGenerator$$InjectAdapter extends Binding<CartGenerator> implements Provider<CartGenerator> {
  private Binding<CartRepository> repo;
  private Binding<ClientConfigProvider> configProvider;
  private Binding<BXWarehouseManager> warehouseManager;
  private Binding<UserManager> userManager;
  private Binding<Scheduler> scheduler;

  public CartGenerator$$InjectAdapter() {
    // The arguments are the provide key (the class name), the members key (with the members/
    // prefix) and true, which marks the binding as a singleton to match @Singleton on
    // CartGenerator.
    super("com.beltanix.cart.CartGenerator", "members/com.beltanix.cart.CartGenerator", true, CartGenerator.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    repo = (Binding<CartRepository>) linker.requestBinding("com.beltanix.cart.CartRepository", CartGenerator.class, getClass().getClassLoader());
    configProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", CartGenerator.class, getClass().getClassLoader());
    warehouseManager = (Binding<BXWarehouseManager>) linker.requestBinding("com.beltanix.manager.BXWarehouseManager", CartGenerator.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", CartGenerator.class, getClass().getClassLoader());
    // The key includes the @ForCart qualifier, so only a Scheduler bound with that qualifier
    // satisfies it.
    scheduler = (Binding<Scheduler>) linker.requestBinding("@com.beltanix.cart.ForCart()/rx.Scheduler", CartGenerator.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five bindings go into getBindings because they are needed at construction. Nothing goes
    // into injectMembersBindings, since no fields are injected.
    getBindings.add(repo);
    getBindings.add(configProvider);
    getBindings.add(warehouseManager);
    getBindings.add(userManager);
    getBindings.add(scheduler);
  }

  @Override
  public CartGenerator get() {
    // The constructor takes the dependencies in order:
    // (repo, configProvider, warehouseManager, userManager, scheduler).
    return new CartGenerator(repo.get(), configProvider.get(), warehouseManager.get(), userManager.get(), scheduler.get());
  }
}
