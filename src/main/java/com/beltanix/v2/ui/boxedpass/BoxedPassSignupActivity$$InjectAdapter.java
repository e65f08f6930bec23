/*
 * Builds and fills a BoxedPassSignupActivity for Dagger's object graph. attach resolves bindings
 * for the four injected fields and for BaseActivity's members, and getDependencies reports them
 * all as member-injection dependencies. injectMembers copies each binding's value into the
 * activity, then delegates to the superclass binding. attach must run before get or injectMembers,
 * because the binding fields start null.
 */
package com.beltanix.v2.ui.boxedpass;

import com.beltanix.manager.BoxedPassManager;
import com.beltanix.network.retrofit.CartService;
import com.beltanix.user.UserManager;
import com.beltanix.v2.ui.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class BoxedPassSignupActivity$$InjectAdapter extends Binding<BoxedPassSignupActivity> implements Provider<BoxedPassSignupActivity>, MembersInjector<BoxedPassSignupActivity> {
  private Binding<BoxedPassManager> boxedPassManager;
  private Binding<CartService> cartService;
  private Binding<UserManager> userManager;
  private Binding<EventBus> bus;
  private Binding<BaseActivity> supertype;

  public BoxedPassSignupActivity$$InjectAdapter() {
    // Registers both a provider key and a "members/" key for the class, so the graph can create
    // the activity or inject an existing one; false marks it as not a singleton.
    super("com.beltanix.v2.ui.boxedpass.BoxedPassSignupActivity", "members/com.beltanix.v2.ui.boxedpass.BoxedPassSignupActivity", false, BoxedPassSignupActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    boxedPassManager = (Binding<BoxedPassManager>) linker.requestBinding("com.beltanix.manager.BoxedPassManager", BoxedPassSignupActivity.class, getClass().getClassLoader());
    cartService = (Binding<CartService>) linker.requestBinding("com.beltanix.network.retrofit.CartService", BoxedPassSignupActivity.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", BoxedPassSignupActivity.class, getClass().getClassLoader());
    bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", BoxedPassSignupActivity.class, getClass().getClassLoader());
    // The "members/" key asks for BaseActivity's field injector rather than a provider, so the
    // superclass's own injected fields are filled in the same pass.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.beltanix.v2.ui.common.BaseActivity", BoxedPassSignupActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(boxedPassManager);
    injectMembersBindings.add(cartService);
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public BoxedPassSignupActivity get() {
    BoxedPassSignupActivity result = new BoxedPassSignupActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BoxedPassSignupActivity object) {
    object.boxedPassManager = boxedPassManager.get();
    object.cartService = cartService.get();
    object.userManager = userManager.get();
    object.bus = bus.get();
    // Runs after this class's four fields are set, so BaseActivity's fields are injected last.
    supertype.injectMembers(object);
  }

}
