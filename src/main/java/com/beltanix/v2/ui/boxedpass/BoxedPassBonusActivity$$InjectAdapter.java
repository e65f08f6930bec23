/*
 * Dagger binding that creates BoxedPassBonusActivity instances and fills their injected fields.
 * attach resolves, through the Linker, bindings for the products service, cart manager, event bus
 * and the parent FeaturedBrandActivity's members. getDependencies reports those bindings to the
 * graph. get constructs the activity and then injects it, and injectMembers sets this class's
 * three fields before handing the same object to the parent's members binding. attach has to run
 * before get or injectMembers, because the binding fields are null until it does.
 */
package com.beltanix.v2.ui.boxedpass;

import com.beltanix.cart.CartManager;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.v2.ui.category.brands.FeaturedBrandActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing {@code BoxedPassBonusActivity} and its injectable members.
 */
public final class BoxedPassBonusActivity$$InjectAdapter extends Binding<BoxedPassBonusActivity>
    implements Provider<BoxedPassBonusActivity>, MembersInjector<BoxedPassBonusActivity> {
  private Binding<ProductsService> service;
  private Binding<CartManager> cartManager;
  private Binding<EventBus> bus;
  private Binding<FeaturedBrandActivity> supertype;

  /** Create a binding. */
  public BoxedPassBonusActivity$$InjectAdapter() {
    // The first key lets the graph provide whole instances. The members/ key names the
    // field-injection binding, and false marks it as not a singleton.
    super("com.beltanix.v2.ui.boxedpass.BoxedPassBonusActivity", "members/com.beltanix.v2.ui.boxedpass.BoxedPassBonusActivity", false, BoxedPassBonusActivity.class);
  }

  /** Link the bindings together. */
  @Override public void attach(Linker linker) {
    service = (Binding<ProductsService>) linker.requestBinding("com.beltanix.network.retrofit.ProductsService", BoxedPassBonusActivity.class, getClass().getClassLoader());
    cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", BoxedPassBonusActivity.class, getClass().getClassLoader());
    bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", BoxedPassBonusActivity.class, getClass().getClassLoader());
    // The two trailing flags allow the parent to have no injectable fields of its own and mark the
    // request as a library binding.
    supertype = (Binding<FeaturedBrandActivity>) linker.requestBinding("members/com.beltanix.v2.ui.category.brands.FeaturedBrandActivity", BoxedPassBonusActivity.class, getClass().getClassLoader(), false, true);
  }

  /** Retrieve the injectable dependencies of this type. */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four bindings go into the members set and none into the get set, because the activity is
    // built with its no-argument constructor and only its fields depend on them.
    injectMembersBindings.add(service);
    injectMembersBindings.add(cartManager);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override public BoxedPassBonusActivity get() {
    BoxedPassBonusActivity result = new BoxedPassBonusActivity();
    injectMembers(result);
    return result;
  }

  /** Inject the dependencies of {@code object}'s injectable members. */
  @Override public void injectMembers(BoxedPassBonusActivity object) {
    object.service = service.get();
    object.cartManager = cartManager.get();
    object.bus = bus.get();
    // The parent's fields are injected after this class's own, on the same object.
    supertype.injectMembers(object);
  }
}
