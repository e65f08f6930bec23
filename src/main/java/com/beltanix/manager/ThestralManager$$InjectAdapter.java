/*
 * Builds ThestralManager for the Dagger 1 graph. The no-argument constructor runs first, then
 * injectMembers sets the EventBus field. The bus is listed only as a members dependency because
 * nothing is passed to the constructor, and the binding is marked singleton. Until injectMembers
 * runs, bus is null, so setThestralFeatures cannot post before injection completes.
 */
package com.beltanix.manager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * {@link javax.inject.Inject}ed constructor:
 * {@link com.beltanix.manager.ThestralManager#ThestralManager}
 * <p/>
 * Injected fields:
 * {@link com.beltanix.manager.ThestralManager#bus}
 */
public final class ThestralManager$$InjectAdapter extends Binding<ThestralManager> implements Provider<ThestralManager>, MembersInjector<ThestralManager> {
  private Binding<EventBus> bus;

  public ThestralManager$$InjectAdapter() {
    super("com.beltanix.manager.ThestralManager", "members/com.beltanix.manager.ThestralManager", true, ThestralManager.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", ThestralManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
  }

  @Override
  public ThestralManager get() {
    ThestralManager result = new ThestralManager();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ThestralManager object) {
    object.bus = bus.get();
  }
}
