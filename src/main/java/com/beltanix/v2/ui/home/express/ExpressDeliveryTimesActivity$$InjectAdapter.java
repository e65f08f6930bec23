/*
 * Lets Dagger both construct and inject ExpressDeliveryTimesActivity. attach looks up the
 * warehouse manager binding and the BaseActivity members binding, and getDependencies lists them.
 * get builds an instance with the no-argument constructor and injects it. injectMembers sets
 * warehouseManager and then runs the superclass injection. attach must precede both get and
 * injectMembers.
 */
package com.beltanix.v2.ui.home.express;

import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ExpressDeliveryTimesActivity$$InjectAdapter extends Binding<ExpressDeliveryTimesActivity> implements Provider<ExpressDeliveryTimesActivity>, MembersInjector<ExpressDeliveryTimesActivity> {
  private Binding<BXWarehouseManager> warehouseManager;
  private Binding<BaseActivity> supertype;

  public ExpressDeliveryTimesActivity$$InjectAdapter() {
    // Both a provide key and a members key are given, so the graph can hand out a new activity
    // through get as well as inject an existing one; false leaves it unscoped.
    super("com.beltanix.v2.ui.home.express.ExpressDeliveryTimesActivity", "members/com.beltanix.v2.ui.home.express.ExpressDeliveryTimesActivity", false, ExpressDeliveryTimesActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    warehouseManager = (Binding<BXWarehouseManager>)linker.requestBinding("com.beltanix.manager.BXWarehouseManager", ExpressDeliveryTimesActivity.class, getClass().getClassLoader());
    // The "members/" key requests BaseActivity's field injector, and the false mustHaveInjections
    // flag accepts a superclass with no injected fields.
    supertype = (Binding<BaseActivity>)linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", ExpressDeliveryTimesActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(warehouseManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ExpressDeliveryTimesActivity get() {
    ExpressDeliveryTimesActivity result = new ExpressDeliveryTimesActivity();
    // A constructed activity is injected before it is returned, so it comes back with its fields
    // already filled.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ExpressDeliveryTimesActivity object) {
    object.warehouseManager = warehouseManager.get();
    supertype.injectMembers(object);
  }
}
