/*
 * Dagger binding that builds the singleton UnavailableVariantsCleaner. attach looks up the
 * bindings for its three constructor dependencies by key, and getDependencies reports them so the
 * graph can resolve them. get constructs a new instance from those bindings, so attach must run
 * before get.
 */
package com.beltanix.cart;

import com.beltanix.manager.BXWarehouseManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class UnavailableVariantsCleaner$$InjectAdapter extends Binding<UnavailableVariantsCleaner> implements Provider<UnavailableVariantsCleaner> {
  private Binding<CartUpdater> updater;
  private Binding<CartRepository> repo;
  private Binding<com.beltanix.manager.BXWarehouseManager> warehouses;

  public UnavailableVariantsCleaner$$InjectAdapter() {
    // The true flag marks the binding as a singleton.
    super("com.beltanix.cart.UnavailableVariantsCleaner", "members/com.beltanix.cart.UnavailableVariantsCleaner", true, UnavailableVariantsCleaner.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each key is the dependency's fully qualified class name.
    updater = (Binding<CartUpdater>) linker.requestBinding("com.beltanix.cart.CartUpdater", UnavailableVariantsCleaner.class, getClass().getClassLoader());
    repo = (Binding<CartRepository>) linker.requestBinding("com.beltanix.cart.CartRepository", UnavailableVariantsCleaner.class, getClass().getClassLoader());
    warehouses = (Binding<com.beltanix.manager.BXWarehouseManager>) linker.requestBinding("com.beltanix.manager.BXWarehouseManager", UnavailableVariantsCleaner.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(updater);
    getBindings.add(repo);
    getBindings.add(warehouses);
  }

  @Override
  public UnavailableVariantsCleaner get() {
    // Arguments follow the constructor's order: updater, repository, warehouse manager.
    return new UnavailableVariantsCleaner(updater.get(), repo.get(), warehouses.get());
  }

}
