/*
 * Builds and fills BoxTopsConfirmActivity instances for the Dagger 1 object graph. attach must run
 * first: it asks the linker for the BoxTopsManager binding and for the members-only binding of
 * BaseActivity. getDependencies reports both as members-injection dependencies for graph checks.
 * get constructs the activity with its no-argument constructor and then calls injectMembers, which
 * sets the manager field and hands inherited fields to the supertype binding.
 */
package com.beltanix.v2.ui.boxtops;

import com.beltanix.manager.BoxTopsManager;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an object that can be injected.
 */
public final class BoxTopsConfirmActivity$$InjectAdapter extends Binding<BoxTopsConfirmActivity>
    implements Provider<BoxTopsConfirmActivity>, MembersInjector<BoxTopsConfirmActivity> {
  private Binding<BoxTopsManager> boxTopsManager;
  private Binding<BaseActivity> supertype;

  public BoxTopsConfirmActivity$$InjectAdapter() {
    // The provide key is the plain class name, the members key carries the members/ prefix, and
    // false marks the binding as not a singleton, so each get returns a new activity.
    super("com.beltanix.v2.ui.boxtops.BoxTopsConfirmActivity", "members/com.beltanix.v2.ui.boxtops.BoxTopsConfirmActivity", false, BoxTopsConfirmActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    boxTopsManager = (Binding<BoxTopsManager>) linker.requestBinding("com.beltanix.manager.BoxTopsManager", BoxTopsConfirmActivity.class, getClass().getClassLoader());
    // The false and true flags mean BaseActivity is not required to declare injectable fields and
    // is treated as a library binding.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", BoxTopsConfirmActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(boxTopsManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public BoxTopsConfirmActivity get() {
    BoxTopsConfirmActivity result = new BoxTopsConfirmActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BoxTopsConfirmActivity object) {
    // The subclass field is set before the supertype call; both bindings stay null until attach
    // has run, so calling this earlier fails.
    object.boxTopsManager = boxTopsManager.get();
    supertype.injectMembers(object);
  }

}
