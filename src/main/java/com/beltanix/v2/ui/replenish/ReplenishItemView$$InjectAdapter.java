package com.beltanix.v2.ui.replenish;

import com.beltanix.manager.ReplenishmentManager;
import com.beltanix.util.ThumborHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link dagger.internal.Binding} implementation, which injects the annotated fields of
 * {@code com.beltanix.v2.ui.replenish.ReplenishItemView}.
 */
public final class ReplenishItemView$$InjectAdapter extends Binding<ReplenishItemView> implements MembersInjector<ReplenishItemView> {
  /**
   * Resolved by key in attach and null before that, so injectMembers must run after attach.
   */
  private Binding<ThumborHelper> thumborHelper;
  private Binding<ReplenishmentManager> replenishmentManager;

  /** Creates a new binding to inject the annotated fields of {@code com.beltanix.v2.ui.replenish.ReplenishItemView}. */
  public ReplenishItemView$$InjectAdapter() {
    // No provide key and not a singleton. This binding only fills fields on an existing view.
    super(null, "members/com.beltanix.v2.ui.replenish.ReplenishItemView", NOT_SINGLETON, ReplenishItemView.class);
  }

  /**
   * Links the bindings to other bindings, before it is invoked
   * for dependency resolution. {@code linker.requestBinding()}
   * must be called for each dependency in questions. It is safe
   * to hold on to the {@code linker} object.
   */
  @Override public void attach(Linker linker) {
    thumborHelper = (Binding<ThumborHelper>) linker.requestBinding("com.beltanix.util.ThumborHelper", ReplenishItemView.class, getClass().getClassLoader());
    replenishmentManager = (Binding<ReplenishmentManager>) linker.requestBinding("com.beltanix.manager.ReplenishmentManager", ReplenishItemView.class, getClass().getClassLoader());
  }

  /**
   * Adds all the bindings, this binding depends on
   * to the given set. This method is invoked after
   * {@link #attach(Linker)} for each binding that
   * is part of the dependency graph.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both dependencies are field injections, so they go into injectMembersBindings and
    // getBindings stays empty.
    injectMembersBindings.add(thumborHelper);
    injectMembersBindings.add(replenishmentManager);
  }

  /** Injects the annotated fields of {@code com.beltanix.v2.ui.replenish.ReplenishItemView}. */
  @Override public void injectMembers(ReplenishItemView object) {
    // Values are taken from the linked bindings each time a view is injected.
    object.thumborHelper = thumborHelper.get();
    object.replenishmentManager = replenishmentManager.get();
  }
}
