/*
 * Lets the injection linker build CartSharedManager through its constructor. attach must run
 * first: it asks the Linker for a binding for each of the nine constructor dependencies, keyed by
 * fully qualified type name, and keeps them in fields. getDependencies reports those same nine
 * bindings so they get linked, and get pulls one instance from each and passes them to the
 * constructor.
 */
package com.beltanix.cartshared;

import com.beltanix.config.ClientConfigProvider;
import com.beltanix.data.storage.Storage;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.manager.ThestralManager;
import com.beltanix.model.cartshared.BXCartShared;
import com.beltanix.network.retrofit.CartSharedService;
import com.beltanix.realtimedatabase.RealtimeDatabaseManager;
import com.beltanix.user.UserManager;
import com.beltanix.util.StringFetcher;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} representation of an instance of {@link CartSharedManager}.
 * 
 */
public final class CartSharedManager$$InjectAdapter extends Binding<CartSharedManager> implements Provider<CartSharedManager> {
  private Binding<UserManager> userManager;
  private Binding<CartSharedService> service;
  private Binding<Storage<BXCartShared>> storage;
  private Binding<ClientConfigProvider> configProvider;
  private Binding<BXWarehouseManager> warehouseManager;
  private Binding<ThestralManager> thestralManager;
  private Binding<BoxedPassManager> boxedPassManager;
  private Binding<RealtimeDatabaseManager> realtimeDatabaseManager;
  private Binding<StringFetcher> fetcher;

  /**
   * Creates a binding to an instance of {@link CartSharedManager}.
   */
  public CartSharedManager$$InjectAdapter() {
    // The first key is what other bindings request to get a CartSharedManager, the second names
    // its members-injection binding, and true asks for one shared instance.
    super("com.beltanix.cartshared.CartSharedManager", "members/com.beltanix.cartshared.CartSharedManager", true, CartSharedManager.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each key must match exactly the key another module binds for that type; the casts are
    // unchecked, and CartSharedManager.class is recorded as the requester.
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", CartSharedManager.class, getClass().getClassLoader());
    service = (Binding<CartSharedService>) linker.requestBinding("com.beltanix.network.retrofit.CartSharedService", CartSharedManager.class, getClass().getClassLoader());
    // The key spells out the type argument, so only a binding for Storage of BXCartShared
    // satisfies it.
    storage = (Binding<Storage<BXCartShared>>) linker.requestBinding("com.beltanix.data.storage.Storage<com.beltanix.model.cartshared.BXCartShared>", CartSharedManager.class, getClass().getClassLoader());
    configProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", CartSharedManager.class, getClass().getClassLoader());
    warehouseManager = (Binding<BXWarehouseManager>) linker.requestBinding("com.beltanix.manager.BXWarehouseManager", CartSharedManager.class, getClass().getClassLoader());
    thestralManager = (Binding<ThestralManager>) linker.requestBinding("com.beltanix.manager.ThestralManager", CartSharedManager.class, getClass().getClassLoader());
    boxedPassManager = (Binding<BoxedPassManager>) linker.requestBinding("com.beltanix.manager.BoxedPassManager", CartSharedManager.class, getClass().getClassLoader());
    realtimeDatabaseManager = (Binding<RealtimeDatabaseManager>) linker.requestBinding("com.beltanix.realtimedatabase.RealtimeDatabaseManager", CartSharedManager.class, getClass().getClassLoader());
    fetcher = (Binding<StringFetcher>) linker.requestBinding("com.beltanix.util.StringFetcher", CartSharedManager.class, getClass().getClassLoader());
  }

  /**
   * All nine go into getBindings because each is needed for construction; injectMembersBindings is
   * left untouched since no fields are injected.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(userManager);
    getBindings.add(service);
    getBindings.add(storage);
    getBindings.add(configProvider);
    getBindings.add(warehouseManager);
    getBindings.add(thestralManager);
    getBindings.add(boxedPassManager);
    getBindings.add(realtimeDatabaseManager);
    getBindings.add(fetcher);
  }

  @Override
  public CartSharedManager get() {
    // Arguments follow the constructor's parameter order; changing that constructor needs matching
    // edits here, in attach and in getDependencies.
    CartSharedManager result = new CartSharedManager(userManager.get(), service.get(), storage.get(), configProvider.get(), warehouseManager.get(), thestralManager.get(), boxedPassManager.get(), realtimeDatabaseManager.get(), fetcher.get());
    return result;
  }

}
