/*
 * Supplies FavoritesManager instances to Dagger's object graph: attach looks up the
 * ProductsService and UserManager bindings by key, getDependencies reports both as dependencies,
 * and get builds a new manager from their current values. attach must run before get, because the
 * two binding fields stay null until then.
 */
package com.beltanix.manager;

import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.user.UserManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class FavoritesManager$$InjectAdapter extends Binding<FavoritesManager> implements Provider<FavoritesManager> {
  private Binding<ProductsService> service;
  private Binding<UserManager> userManager;

  public FavoritesManager$$InjectAdapter() {
    // The third argument, true, marks the binding as a singleton, in line with the class's
    // @Singleton.
    super("com.beltanix.manager.FavoritesManager", "members/com.beltanix.manager.FavoritesManager", true, FavoritesManager.class);
  }

  @Override
  public void attach(Linker linker) {
    service = (Binding<ProductsService>) linker.requestBinding("com.beltanix.network.retrofit.ProductsService", FavoritesManager.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", FavoritesManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(service);
    getBindings.add(userManager);
  }

  @Override
  public FavoritesManager get() {
    return new FavoritesManager(service.get(), userManager.get());
  }

}
