package com.beltanix.realtimedatabase;

import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.user.UserManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Binding representing a singleton
 */
public final class RealtimeDatabaseManager$$InjectAdapter extends Binding<RealtimeDatabaseManager> implements Provider<RealtimeDatabaseManager> {
  private Binding<UserManager> userManager;
  private Binding<BoxedService> service;

  public RealtimeDatabaseManager$$InjectAdapter() {
    // The true flag marks the binding as a singleton, so get() runs once per object graph. The key
    // strings must match the class name exactly.
    super("com.beltanix.realtimedatabase.RealtimeDatabaseManager", "members/com.beltanix.realtimedatabase.RealtimeDatabaseManager", true, RealtimeDatabaseManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Keys are fully qualified class names. Renaming or moving UserManager or BoxedService breaks
    // linking unless these strings change too.
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", RealtimeDatabaseManager.class, getClass().getClassLoader());
    service = (Binding<BoxedService>) linker.requestBinding("com.beltanix.network.retrofit.BoxedService", RealtimeDatabaseManager.class, getClass().getClassLoader());
  }

  /**
   * Used internally to get the dependencies of the bindings managed by this class
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are constructor dependencies; there are no member injections to report.
    getBindings.add(userManager);
    getBindings.add(service);
  }

  @Override
  public RealtimeDatabaseManager get() {
    // Calls the @Inject constructor, which also registers the new instance on the EventBus.
    return new RealtimeDatabaseManager(userManager.get(), service.get());
  }
}
