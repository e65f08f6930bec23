/*
 * Performs field injection for CartSharedShippingItemView through the Dagger 1 binding API. attach
 * must run first: it asks the Linker for one binding per dependency, keyed by the fully qualified
 * type name. getDependencies then reports those five bindings as members-injection dependencies so
 * the graph can link them. injectMembers copies each binding's current instance into the matching
 * package-visible field of the view.
 */
package com.beltanix.v2.ui.cartshared;

import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.user.UserManager;
import com.beltanix.util.PriceTemplate;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CartSharedShippingItemView$$InjectAdapter extends Binding<CartSharedShippingItemView> implements MembersInjector<CartSharedShippingItemView> {
  private Binding<PriceTemplate> priceTemplate;
  private Binding<DeliveryTimeManager> deliveryTimeManager;
  private Binding<UserManager> userManager;
  private Binding<MembershipManager> membershipManager;
  private Binding<BXWarehouseManager> warehouseManager;

  public CartSharedShippingItemView$$InjectAdapter() {
    // No provide key and a members key of the form members/<class>, so this binding only injects
    // an existing view and never constructs one; the false flag marks it as not a singleton.
    super(null, "members/com.beltanix.v2.ui.cartshared.CartSharedShippingItemView", false, CartSharedShippingItemView.class);
  }

  @Override
  public void attach(Linker linker) {
    // Keys are plain class names, so renaming or moving a dependency type must be mirrored here or
    // the linker cannot find its binding; the untyped result is cast to the typed binding.
    priceTemplate = (Binding<PriceTemplate>) linker.requestBinding("com.beltanix.util.PriceTemplate", CartSharedShippingItemView.class, getClass().getClassLoader());
    deliveryTimeManager = (Binding<DeliveryTimeManager>) linker.requestBinding("com.beltanix.v2.ui.cart.DeliveryTimeManager", CartSharedShippingItemView.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", CartSharedShippingItemView.class, getClass().getClassLoader());
    membershipManager = (Binding<MembershipManager>) linker.requestBinding("com.beltanix.manager.MembershipManager", CartSharedShippingItemView.class, getClass().getClassLoader());
    warehouseManager = (Binding<BXWarehouseManager>) linker.requestBinding("com.beltanix.manager.BXWarehouseManager", CartSharedShippingItemView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the members-injection set is filled and getBindings is left untouched, since no
    // constructor has to be satisfied.
    injectMembersBindings.add(priceTemplate);
    injectMembersBindings.add(deliveryTimeManager);
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(membershipManager);
    injectMembersBindings.add(warehouseManager);
  }

  @Override
  public void injectMembers(CartSharedShippingItemView object) {
    // Each field takes get() from its binding; calling this before attach would dereference null
    // bindings.
    object.priceTemplate = priceTemplate.get();
    object.deliveryTimeManager = deliveryTimeManager.get();
    object.userManager = userManager.get();
    object.membershipManager = membershipManager.get();
    object.warehouseManager = warehouseManager.get();
  }
}
