/*
 * Supplies CartManager to the dependency graph: attach looks up a binding for each of the ten
 * constructor dependencies by its string key, getDependencies reports those same bindings back to
 * the linker, and get pulls one instance from each and calls the constructor. attach must run
 * before get, since the binding fields stay null until then.
 */
package com.beltanix.cart;

import com.beltanix.config.ClientConfigProvider;
import com.beltanix.realtimedatabase.RealtimeDatabaseManager;
import com.beltanix.user.UserManager;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding}  of a {@link javax.inject.Singleton} annotated class.
 *
 * This binding will construct the underlying class with constructor injection, and
 * may be {@linkplain Binding#attach attached} to prevent additional attempts at constructor injection.
 */
public final class CartManager$$InjectAdapter extends Binding<CartManager> implements Provider<CartManager> {
  /**
   * One binding per CartManager constructor parameter; each is assigned only in attach, so calling
   * get on an adapter that was never attached fails with a NullPointerException.
   */
  private Binding<CartUpdater> cartUpdater;
  private Binding<CartRepository> repo;
  private Binding<ServerCartSyncService> syncService;
  private Binding<UnavailableVariantsCleaner> unavailableVariantsCleaner;
  private Binding<CartVerifier> cartVerifier;
  private Binding<CartGenerator> cartGenerator;
  private Binding<ClientConfigProvider> configProvider;
  private Binding<UserManager> userManager;
  private Binding<RealtimeDatabaseManager> realtimeDatabaseManager;
  private Binding<DeliveryTimeManager> deliveryTimeManager;

  public CartManager$$InjectAdapter() {
    // Arguments are the provide key, the members-injection key, the singleton flag and the class
    // requiring the binding; true lets the graph keep one CartManager instead of building one per
    // request.
    super("com.beltanix.cart.CartManager", "members/com.beltanix.cart.CartManager", true, CartManager.class);
  }

  @Override public void attach(Linker linker) {
    // Keys are fully qualified type names with no qualifier; CartManager.class is passed as the
    // requester, and this adapter's class loader is used to load the requested type.
    cartUpdater = (Binding<CartUpdater>) linker.requestBinding("com.beltanix.cart.CartUpdater", CartManager.class, getClass().getClassLoader());
    repo = (Binding<CartRepository>) linker.requestBinding("com.beltanix.cart.CartRepository", CartManager.class, getClass().getClassLoader());
    syncService = (Binding<ServerCartSyncService>) linker.requestBinding("com.beltanix.cart.ServerCartSyncService", CartManager.class, getClass().getClassLoader());
    unavailableVariantsCleaner = (Binding<UnavailableVariantsCleaner>) linker.requestBinding("com.beltanix.cart.UnavailableVariantsCleaner", CartManager.class, getClass().getClassLoader());
    cartVerifier = (Binding<CartVerifier>) linker.requestBinding("com.beltanix.cart.CartVerifier", CartManager.class, getClass().getClassLoader());
    cartGenerator = (Binding<CartGenerator>) linker.requestBinding("com.beltanix.cart.CartGenerator", CartManager.class, getClass().getClassLoader());
    configProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", CartManager.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", CartManager.class, getClass().getClassLoader());
    realtimeDatabaseManager = (Binding<RealtimeDatabaseManager>) linker.requestBinding("com.beltanix.realtimedatabase.RealtimeDatabaseManager", CartManager.class, getClass().getClassLoader());
    deliveryTimeManager = (Binding<DeliveryTimeManager>) linker.requestBinding("com.beltanix.v2.ui.cart.DeliveryTimeManager", CartManager.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding requested in attach is listed here so the linker prepares it before get runs;
    // a dependency requested but left out of this set would not be linked first.
    getBindings.add(cartUpdater);
    getBindings.add(repo);
    getBindings.add(syncService);
    getBindings.add(unavailableVariantsCleaner);
    getBindings.add(cartVerifier);
    getBindings.add(cartGenerator);
    getBindings.add(configProvider);
    getBindings.add(userManager);
    getBindings.add(realtimeDatabaseManager);
    getBindings.add(deliveryTimeManager);
  }

  @Override public CartManager get() {
    // Each dependency's get runs before the constructor, in the constructor's parameter order.
    CartManager result = new CartManager(cartUpdater.get(), repo.get(), syncService.get(), unavailableVariantsCleaner.get(), cartVerifier.get(), cartGenerator.get(), configProvider.get(), userManager.get(), realtimeDatabaseManager.get(), deliveryTimeManager.get());
    return result;
  }

}
