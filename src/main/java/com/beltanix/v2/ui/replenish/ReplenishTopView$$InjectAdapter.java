/*
 * Lets Dagger fill the replenishmentManager field of an existing ReplenishTopView. attach looks up
 * the manager's binding by its type key through the Linker. getDependencies reports that binding
 * so the graph links it. injectMembers copies the binding's value into the view, so attach must
 * run first.
 */
package com.beltanix.v2.ui.replenish;

import com.beltanix.manager.ReplenishmentManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ReplenishTopView$$InjectAdapter extends Binding<ReplenishTopView> implements MembersInjector<ReplenishTopView> {
  private Binding<ReplenishmentManager> replenishmentManager;

  public ReplenishTopView$$InjectAdapter() {
    // The null provide key means this adapter can only inject members. It never constructs the
    // view.
    super(null, "members/com.beltanix.v2.ui.replenish.ReplenishTopView", false, ReplenishTopView.class);
  }

  @Override
  public void attach(Linker linker) {
    replenishmentManager = (Binding<ReplenishmentManager>) linker.requestBinding("com.beltanix.manager.ReplenishmentManager", ReplenishTopView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(replenishmentManager);
  }

  @Override
  public void injectMembers(ReplenishTopView object) {
    object.replenishmentManager = replenishmentManager.get();
  }
}
