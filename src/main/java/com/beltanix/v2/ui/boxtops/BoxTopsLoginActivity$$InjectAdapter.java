/*
 * Supplies BoxTopsLoginActivity instances with injected fields for the Dagger 1 graph. attach
 * resolves bindings for BoxTopsManager, UserManager, EventBus and BaseActivity's members, and must
 * run before get or injectMembers, which read those bindings. getDependencies lists all four as
 * members-injection dependencies so the graph can be validated. get creates the activity with its
 * no-argument constructor and fills it through injectMembers.
 */
package com.beltanix.v2.ui.boxtops;

import com.beltanix.manager.BoxTopsManager;
import com.beltanix.user.UserManager;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an object that can be injected.
 */
public final class BoxTopsLoginActivity$$InjectAdapter extends Binding<BoxTopsLoginActivity>
    implements Provider<BoxTopsLoginActivity>, MembersInjector<BoxTopsLoginActivity> {
  private Binding<BoxTopsManager> boxTopsManager;
  private Binding<UserManager> userManager;
  private Binding<EventBus> bus;
  private Binding<BaseActivity> supertype;

  public BoxTopsLoginActivity$$InjectAdapter() {
    // Not a singleton: each get call yields a fresh activity.
    super("com.beltanix.v2.ui.boxtops.BoxTopsLoginActivity", "members/com.beltanix.v2.ui.boxtops.BoxTopsLoginActivity", false, BoxTopsLoginActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    boxTopsManager = (Binding<BoxTopsManager>) linker.requestBinding("com.beltanix.manager.BoxTopsManager", BoxTopsLoginActivity.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", BoxTopsLoginActivity.class, getClass().getClassLoader());
    bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", BoxTopsLoginActivity.class, getClass().getClassLoader());
    // Requested with injections not required and marked as a library binding, so BaseActivity need
    // not declare injectable fields of its own.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", BoxTopsLoginActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(boxTopsManager);
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public BoxTopsLoginActivity get() {
    BoxTopsLoginActivity result = new BoxTopsLoginActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BoxTopsLoginActivity object) {
    // Subclass fields are assigned first and inherited ones afterwards through the supertype
    // binding; each value is whatever the graph provides for that key.
    object.boxTopsManager = boxTopsManager.get();
    object.userManager = userManager.get();
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
