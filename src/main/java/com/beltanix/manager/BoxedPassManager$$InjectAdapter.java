/*
 * Builds BoxedPassManager instances for Dagger's object graph. attach asks the Linker for eight
 * bindings by their string keys. getDependencies reports all eight as dependencies, and get takes
 * one instance from each and passes them to the BoxedPassManager constructor. attach has to run
 * before get, because the binding fields stay null until the linker fills them.
 */
package com.beltanix.manager;

import com.beltanix.cart.CartManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.data.storage.Storage;
import com.beltanix.model.boxedpass.BXBoxedPassBonus;
import com.beltanix.model.boxedpass.BXBoxedPassTier;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.user.UserManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Set;

import javax.inject.Provider;

public final class BoxedPassManager$$InjectAdapter extends Binding<BoxedPassManager> implements Provider<BoxedPassManager> {
  private Binding<Storage<List<BXBoxedPassTier>>> tiersStorage;
  private Binding<Storage<List<BXBoxedPassBonus>>> bonusesStorage;
  private Binding<UserManager> userManager;
  private Binding<CartManager> cartManager;
  private Binding<ThestralManager> thestralManager;
  private Binding<BoxedService> service;
  private Binding<ClientConfigProvider> clientConfigProvider;
  private Binding<EventBus> bus;

  public BoxedPassManager$$InjectAdapter() {
    // The true flag marks the binding as a singleton, which matches the @Singleton annotation on
    // BoxedPassManager. The second key is the members-injection key, and BoxedPassManager.class is
    // recorded as the type that requires it.
    super("com.beltanix.manager.BoxedPassManager", "members/com.beltanix.manager.BoxedPassManager", true, BoxedPassManager.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The two storage keys include the @Named qualifier text, so they must match the
    // "BoxedPassTiers" and "BoxedPassBonuses" names on the constructor parameters exactly, or the
    // linker cannot resolve them.
    tiersStorage = (Binding<Storage<List<BXBoxedPassTier>>>) linker.requestBinding("@javax.inject.Named(value=BoxedPassTiers)/com.beltanix.data.storage.Storage<java.util.List<com.beltanix.model.boxedpass.BXBoxedPassTier>>", BoxedPassManager.class, getClass().getClassLoader());
    bonusesStorage = (Binding<Storage<List<BXBoxedPassBonus>>>) linker.requestBinding("@javax.inject.Named(value=BoxedPassBonuses)/com.beltanix.data.storage.Storage<java.util.List<com.beltanix.model.boxedpass.BXBoxedPassBonus>>", BoxedPassManager.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", BoxedPassManager.class, getClass().getClassLoader());
    cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", BoxedPassManager.class, getClass().getClassLoader());
    thestralManager = (Binding<ThestralManager>) linker.requestBinding("com.beltanix.manager.ThestralManager", BoxedPassManager.class, getClass().getClassLoader());
    service = (Binding<BoxedService>) linker.requestBinding("com.beltanix.network.retrofit.BoxedService", BoxedPassManager.class, getClass().getClassLoader());
    clientConfigProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", BoxedPassManager.class, getClass().getClassLoader());
    bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", BoxedPassManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All eight bindings go into getBindings and none into injectMembersBindings, because every
    // dependency arrives through the constructor and none through field injection.
    getBindings.add(tiersStorage);
    getBindings.add(bonusesStorage);
    getBindings.add(userManager);
    getBindings.add(cartManager);
    getBindings.add(thestralManager);
    getBindings.add(service);
    getBindings.add(clientConfigProvider);
    getBindings.add(bus);
  }

  @Override
  public BoxedPassManager get() {
    // The arguments must follow the constructor's parameter order: thestralManager comes before
    // service here because the constructor declares it fifth.
    return new BoxedPassManager(tiersStorage.get(), bonusesStorage.get(), userManager.get(), cartManager.get(), thestralManager.get(), service.get(), clientConfigProvider.get(), bus.get());
  }
}
