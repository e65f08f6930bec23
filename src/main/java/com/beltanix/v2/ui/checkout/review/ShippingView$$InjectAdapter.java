/*
 * Supplies ShippingView's four injected fields from the Dagger object graph. The Linker first
 * calls attach, which looks up one binding per field by the field type's fully qualified name.
 * getDependencies then reports those bindings so the graph can link them. injectMembers finally
 * copies each binding's value into the view. attach must run before injectMembers, because the
 * binding fields stay null until then.
 */
package com.beltanix.v2.ui.checkout.review;

import com.beltanix.config.ClientConfigProvider;
import com.beltanix.v2.checkout.flow.CheckoutFlow;
import com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ShippingView$$InjectAdapter extends Binding<ShippingView> implements MembersInjector<ShippingView> {
  private Binding<CheckoutFlow> checkoutFlow;
  private Binding<GooglePayManager> googlePayManager;
  private Binding<ClientConfigProvider> configProvider;
  private Binding<DeliveryTimeManager> deliveryTimeManager;

  public ShippingView$$InjectAdapter() {
    // The null provide key means this binding can only fill in an existing view and cannot
    // construct one. The key carries the members/ prefix, and false marks the binding as not a
    // singleton.
    super(null, "members/com.beltanix.v2.ui.checkout.review.ShippingView", false, ShippingView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    checkoutFlow = (Binding<CheckoutFlow>) linker.requestBinding("com.beltanix.v2.checkout.flow.CheckoutFlow", ShippingView.class, getClass().getClassLoader());
    googlePayManager = (Binding<GooglePayManager>) linker.requestBinding("com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager", ShippingView.class, getClass().getClassLoader());
    configProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", ShippingView.class, getClass().getClassLoader());
    deliveryTimeManager = (Binding<DeliveryTimeManager>) linker.requestBinding("com.beltanix.v2.ui.cart.DeliveryTimeManager", ShippingView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go in the members-injection set and none go in the get set, since nothing here is
    // built through a constructor.
    injectMembersBindings.add(checkoutFlow);
    injectMembersBindings.add(googlePayManager);
    injectMembersBindings.add(configProvider);
    injectMembersBindings.add(deliveryTimeManager);
  }

  @Override
  public void injectMembers(ShippingView object) {
    object.checkoutFlow = checkoutFlow.get();
    object.googlePayManager = googlePayManager.get();
    object.configProvider = configProvider.get();
    object.deliveryTimeManager = deliveryTimeManager.get();
  }
}
