/*
 * Builds SmartCartManager for the Dagger 1 graph from a single BoxedService binding. attach must
 * link that binding before get is called, and there are no fields to inject afterwards.
 */
package com.beltanix.manager;

import com.beltanix.network.retrofit.BoxedService;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * {@link javax.inject.Inject}ed constructor:
 * {@link com.beltanix.manager.SmartCartManager#SmartCartManager}
 * <p/>
 * Injected fields: none
 */
public final class SmartCartManager$$InjectAdapter extends Binding<SmartCartManager> implements Provider<SmartCartManager> {
  private Binding<BoxedService> service;

  public SmartCartManager$$InjectAdapter() {
    // The false flag marks the binding unscoped, so each get() call returns a fresh manager with
    // its own empty cache.
    super("com.beltanix.manager.SmartCartManager", "members/com.beltanix.manager.SmartCartManager", false, SmartCartManager.class);
  }

  @Override
  public void attach(Linker linker) {
    service = (Binding<BoxedService>) linker.requestBinding("com.beltanix.network.retrofit.BoxedService", SmartCartManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(service);
  }

  @Override
  public SmartCartManager get() {
    return new SmartCartManager(service.get());
  }
}
