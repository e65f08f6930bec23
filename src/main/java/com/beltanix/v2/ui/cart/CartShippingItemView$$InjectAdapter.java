/*
 * Injects six dependencies into the fields of CartShippingItemView through the Dagger binding API.
 * attach looks up one binding per dependency from the Linker. getDependencies reports those
 * bindings as field-injection dependencies so the graph can link them. injectMembers then copies
 * each binding's current value into the view's package-private field. attach has to run before
 * injectMembers, because the binding fields stay null until it does.
 */
package com.beltanix.v2.ui.cart;

import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.user.UserManager;
import com.beltanix.util.PriceTemplate;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CartShippingItemView$$InjectAdapter extends Binding<CartShippingItemView> implements MembersInjector<CartShippingItemView> {
  private Binding<PriceTemplate> priceTemplate;
  private Binding<DeliveryTimeManager> deliveryTimeManager;
  private Binding<UserManager> userManager;
  private Binding<MembershipManager> membershipManager;
  private Binding<BoxedPassManager> boxedPassManager;
  private Binding<BXWarehouseManager> warehouseManager;

  public CartShippingItemView$$InjectAdapter() {
    // The null provide key means this binding can only inject an existing view and never
    // constructs one. The members key names the view class, and false marks the binding as not a
    // singleton.
    super(null, "members/com.beltanix.v2.ui.cart.CartShippingItemView", false, CartShippingItemView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is the fully qualified type name, and it has to match the key under which the graph
    // provides that type. The view class is passed as the class that requires the binding.
    priceTemplate = (Binding<PriceTemplate>) linker.requestBinding("com.beltanix.util.PriceTemplate", CartShippingItemView.class, getClass().getClassLoader());
    deliveryTimeManager = (Binding<DeliveryTimeManager>) linker.requestBinding("com.beltanix.v2.ui.cart.DeliveryTimeManager", CartShippingItemView.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", CartShippingItemView.class, getClass().getClassLoader());
    membershipManager = (Binding<MembershipManager>) linker.requestBinding("com.beltanix.manager.MembershipManager", CartShippingItemView.class, getClass().getClassLoader());
    boxedPassManager = (Binding<BoxedPassManager>) linker.requestBinding("com.beltanix.manager.BoxedPassManager", CartShippingItemView.class, getClass().getClassLoader());
    warehouseManager = (Binding<BXWarehouseManager>) linker.requestBinding("com.beltanix.manager.BXWarehouseManager", CartShippingItemView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into injectMembersBindings and none into getBindings, because these
    // values fill fields of a view created elsewhere rather than constructor arguments.
    injectMembersBindings.add(priceTemplate);
    injectMembersBindings.add(deliveryTimeManager);
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(membershipManager);
    injectMembersBindings.add(boxedPassManager);
    injectMembersBindings.add(warehouseManager);
  }

  @Override
  public void injectMembers(CartShippingItemView object) {
    // Each get() is evaluated when injectMembers runs, so the view receives whatever instance its
    // binding yields at that moment.
    object.priceTemplate = priceTemplate.get();
    object.deliveryTimeManager = deliveryTimeManager.get();
    object.userManager = userManager.get();
    object.membershipManager = membershipManager.get();
    object.boxedPassManager = boxedPassManager.get();
    object.warehouseManager = warehouseManager.get();
  }
}
