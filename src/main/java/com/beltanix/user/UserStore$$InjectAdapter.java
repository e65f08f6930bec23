/*
 * Provides UserStore instances to a Dagger object graph. The constructor registers the binding
 * under UserStore's keys, and attach asks the Linker for one binding per constructor argument.
 * getDependencies then reports those bindings so the graph can link them, and get builds a
 * UserStore from their current values. attach has to run before get, because the binding fields
 * stay null until it does.
 */
package com.beltanix.user;

import com.beltanix.ApplicationState;
import com.beltanix.data.storage.Storage;
import com.beltanix.manager.ThestralManager;
import com.beltanix.model.user.BXUser;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.v2.checkout.DeliveryOptions;
import com.beltanix.v2.checkout.ZipCode;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class UserStore$$InjectAdapter extends Binding<UserStore> implements Provider<UserStore> {
  private Binding<BoxedService> service;
  private Binding<Storage<BXUser>> storage;
  private Binding<AccessToken> token;
  private Binding<ApplicationState> appState;
  private Binding<EventBus> bus;
  private Binding<Lazy<DeliveryOptions>> deliveryOptions;
  private Binding<ThestralManager> thestralManager;
  private Binding<ZipCode> zipCode;

  public UserStore$$InjectAdapter() {
    // The first key is the one other bindings request to receive a UserStore, and the second is
    // the members-injection key. The true flag marks the binding as singleton-scoped, which
    // matches the @Singleton annotation on UserStore.
    super("com.beltanix.user.UserStore", "members/com.beltanix.user.UserStore", true, UserStore.class);
  }

  @Override
  public void attach(Linker linker) {
    service = (Binding<BoxedService>) linker.requestBinding("com.beltanix.network.retrofit.BoxedService", UserStore.class, getClass().getClassLoader());
    // The key includes the @Named qualifier, so only a Storage<BXUser> bound under that exact name
    // satisfies it.
    storage = (Binding<Storage<BXUser>>) linker.requestBinding("@javax.inject.Named(value=user.local-storage)/com.beltanix.data.storage.Storage<com.beltanix.model.user.BXUser>", UserStore.class, getClass().getClassLoader());
    token = (Binding<AccessToken>) linker.requestBinding("com.beltanix.user.AccessToken", UserStore.class, getClass().getClassLoader());
    appState = (Binding<ApplicationState>) linker.requestBinding("com.beltanix.ApplicationState", UserStore.class, getClass().getClassLoader());
    bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", UserStore.class, getClass().getClassLoader());
    // Requesting Lazy<DeliveryOptions> yields a wrapper, so DeliveryOptions itself is not built
    // until UserStore first calls get on it.
    deliveryOptions = (Binding<Lazy<DeliveryOptions>>) linker.requestBinding("dagger.Lazy<com.beltanix.v2.checkout.DeliveryOptions>", UserStore.class, getClass().getClassLoader());
    thestralManager = (Binding<ThestralManager>) linker.requestBinding("com.beltanix.manager.ThestralManager", UserStore.class, getClass().getClassLoader());
    zipCode = (Binding<ZipCode>) linker.requestBinding("com.beltanix.v2.checkout.ZipCode", UserStore.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(service);
    getBindings.add(storage);
    getBindings.add(token);
    getBindings.add(appState);
    getBindings.add(bus);
    getBindings.add(deliveryOptions);
    getBindings.add(thestralManager);
    getBindings.add(zipCode);
  }

  @Override
  public UserStore get() {
    // Each call constructs a new UserStore; the graph's singleton scoping, not this method, keeps
    // it to one instance.
    return new UserStore(service.get(), storage.get(), token.get(), appState.get(), bus.get(), deliveryOptions.get(), thestralManager.get(), zipCode.get());
  }
}
