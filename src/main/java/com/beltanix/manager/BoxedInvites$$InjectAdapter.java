/*
 * Supplies the singleton BoxedInvites to Dagger. attach resolves the BoxedService binding,
 * getDependencies declares it, and get passes its value to the constructor.
 */
package com.beltanix.manager;

import com.beltanix.network.retrofit.BoxedService;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that constructs {@link BoxedInvites}.
 */
public final class BoxedInvites$$InjectAdapter extends Binding<BoxedInvites> implements Provider<BoxedInvites> {
  private Binding<BoxedService> service;

  public BoxedInvites$$InjectAdapter() {
    super("com.beltanix.manager.BoxedInvites", "members/com.beltanix.manager.BoxedInvites", true, BoxedInvites.class);
  }

  @Override
  public void attach(Linker linker) {
    service = (Binding<BoxedService>) linker.requestBinding("com.beltanix.network.retrofit.BoxedService", BoxedInvites.class, BoxedInvites$$InjectAdapter.class.getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(service);
  }

  @Override
  public BoxedInvites get() {
    // service is null until attach has run, so get must be called only after linking.
    return new BoxedInvites(service.get());
  }

}
