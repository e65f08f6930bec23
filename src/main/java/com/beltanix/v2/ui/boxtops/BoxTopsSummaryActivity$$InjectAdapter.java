/*
 * Builds BoxTopsSummaryActivity instances and fills their injected fields for a Dagger 1 object
 * graph. The linker calls attach first, which resolves one binding per injected field plus one for
 * BaseActivity's members. get and injectMembers then read from those bindings, so calling either
 * before attach dereferences null fields.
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

public final class BoxTopsSummaryActivity$$InjectAdapter extends Binding<BoxTopsSummaryActivity> implements Provider<BoxTopsSummaryActivity>, MembersInjector<BoxTopsSummaryActivity> {
  private Binding<BoxTopsManager> boxTopsManager;
  private Binding<UserManager> userManager;
  private Binding<EventBus> bus;
  private Binding<BaseActivity> supertype;

  public BoxTopsSummaryActivity$$InjectAdapter() {
    // The plain key serves get and the "members/" key serves injectMembers; false means not a
    // singleton, so each get builds a fresh instance.
    super("com.beltanix.v2.ui.boxtops.BoxTopsSummaryActivity", "members/com.beltanix.v2.ui.boxtops.BoxTopsSummaryActivity", false, BoxTopsSummaryActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    boxTopsManager = (Binding<BoxTopsManager>) linker.requestBinding("com.beltanix.manager.BoxTopsManager", BoxTopsSummaryActivity.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", BoxTopsSummaryActivity.class, getClass().getClassLoader());
    bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", BoxTopsSummaryActivity.class, getClass().getClassLoader());
    // The "members/" key asks only for BaseActivity's field injection, not for a way to construct
    // it.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", BoxTopsSummaryActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally get dependencies for a given class
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes into the members set and none into the get set, because get uses the
    // no-argument constructor and needs nothing beyond field injection.
    injectMembersBindings.add(boxTopsManager);
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public BoxTopsSummaryActivity get() {
    BoxTopsSummaryActivity result = new BoxTopsSummaryActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BoxTopsSummaryActivity object) {
    object.boxTopsManager = boxTopsManager.get();
    object.userManager = userManager.get();
    object.bus = bus.get();
    // BaseActivity's own injected fields are filled last, through its members binding.
    supertype.injectMembers(object);
  }

}
