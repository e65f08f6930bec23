/*
 * Lets Dagger's linker fill the injectable fields of a DrawerView. attach resolves one binding per
 * dependency by its key, and getDependencies reports all of them as members-injection dependencies
 * so the graph can check them. injectMembers then copies each resolved instance into the view's
 * package-private fields and passes the object on to the NavigationView members binding. attach
 * must run before the other two methods, because every binding field stays null until it does.
 */
package com.beltanix.v2.ui.home;

import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.manager.ThestralManager;
import com.beltanix.user.UserManager;
import com.google.android.material.navigation.NavigationView;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

/**
 * A class that can be used to inject dependencies into a {@code DrawerView}.
 */
public final class DrawerView$$InjectAdapter extends Binding<DrawerView> implements MembersInjector<DrawerView> {
  private Binding<UserManager> userManager;
  private Binding<CartSharedManager> cartSharedManager;
  private Binding<EventBus> bus;
  private Binding<MembershipManager> membershipManager;
  private Binding<BoxedPassManager> boxedPassManager;
  private Binding<ThestralManager> thestralManager;
  private Binding<ClientConfigProvider> configProvider;
  /**
   * Binding for the members of the superclass, requested under a "members/" key so that any
   * injectable fields declared in NavigationView are handled too.
   */
  private Binding<NavigationView> supertype;

  public DrawerView$$InjectAdapter() {
    // No provide key is given, so this binding cannot create a DrawerView and only injects an
    // existing one. The false argument marks it as not a singleton.
    super(null, "members/com.beltanix.v2.ui.home.DrawerView", false, DrawerView.class);
  }

  @Override
  public void attach(Linker linker) {
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", DrawerView.class, getClass().getClassLoader());
    cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", DrawerView.class, getClass().getClassLoader());
    bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", DrawerView.class, getClass().getClassLoader());
    membershipManager = (Binding<MembershipManager>) linker.requestBinding("com.beltanix.manager.MembershipManager", DrawerView.class, getClass().getClassLoader());
    boxedPassManager = (Binding<BoxedPassManager>) linker.requestBinding("com.beltanix.manager.BoxedPassManager", DrawerView.class, getClass().getClassLoader());
    thestralManager = (Binding<ThestralManager>) linker.requestBinding("com.beltanix.manager.ThestralManager", DrawerView.class, getClass().getClassLoader());
    configProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", DrawerView.class, getClass().getClassLoader());
    // The extra flags say the superclass need not have any injections of its own and may be
    // treated as a library binding. Without them, a NavigationView with nothing to inject could
    // fail to link.
    supertype = (Binding<NavigationView>) linker.requestBinding("members/com.google.android.material.navigation.NavigationView", DrawerView.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(cartSharedManager);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(membershipManager);
    injectMembersBindings.add(boxedPassManager);
    injectMembersBindings.add(thestralManager);
    injectMembersBindings.add(configProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(DrawerView object) {
    // Each get() returns the instance from the binding resolved in attach. The view's own fields
    // are set first, then the superclass members are injected last.
    object.userManager = userManager.get();
    object.cartSharedManager = cartSharedManager.get();
    object.bus = bus.get();
    object.membershipManager = membershipManager.get();
    object.boxedPassManager = boxedPassManager.get();
    object.thestralManager = thestralManager.get();
    object.configProvider = configProvider.get();
    supertype.injectMembers(object);
  }
}
