/*
 * Supplies member injection for CartSharedProfileView from a Dagger object graph. attach resolves
 * one binding per injected field by its key string, and getDependencies reports those bindings to
 * the graph as member-injection dependencies. injectMembers then copies each binding's value into
 * the matching field of the view. attach has to run before the other two methods, because until
 * then every binding field is null. Adding an injected field to the view therefore means adding a
 * field here, a requestBinding call, a dependency entry and an assignment.
 */
package com.beltanix.v2.ui.cartshared;

import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.cartshared.CartSharedVerifier;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.BoxTopsManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.manager.ThestralManager;
import com.beltanix.user.UserManager;
import com.beltanix.util.PriceTemplate;
import com.beltanix.v2.cartshared.CartSharedProfilePresenter;
import com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

/**
 * Each field holds the graph binding for one injected field of CartSharedProfileView and is named
 * after that field.
 */
public final class CartSharedProfileView$$InjectAdapter extends Binding<CartSharedProfileView> implements MembersInjector<CartSharedProfileView> {
  private Binding<CartSharedProfilePresenter> presenter;
  private Binding<CartSharedManager> cartSharedManager;
  private Binding<CartSharedVerifier> cartSharedVerifier;
  private Binding<PriceTemplate> priceTemplate;
  private Binding<ClientConfigProvider> configProvider;
  private Binding<GooglePayManager> googlePayManager;
  private Binding<BXWarehouseManager> warehouseManager;
  private Binding<UserManager> userManager;
  private Binding<BoxTopsManager> boxTopsManager;
  private Binding<EventBus> bus;
  private Binding<DeliveryTimeManager> deliveryTimeManager;
  private Binding<ThestralManager> thestralManager;
  private Binding<MembershipManager> membershipManager;

  /**
   * Passes a null provide key and a members key, so this binding can fill fields of a view that
   * was already created, such as one inflated from a layout, but cannot construct one. The false
   * flag marks it as not a singleton.
   */
  public CartSharedProfileView$$InjectAdapter() {
    super(null, "members/com.beltanix.v2.ui.cartshared.CartSharedProfileView", false, CartSharedProfileView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is a fully qualified type name that some module in the graph must bind. The view
    // class is passed as the requester for error reporting, and this adapter's class loader is
    // used to load the type. The cast is unchecked because requestBinding is not typed to the key.
    presenter = (Binding<CartSharedProfilePresenter>) linker.requestBinding("com.beltanix.v2.cartshared.CartSharedProfilePresenter", CartSharedProfileView.class, getClass().getClassLoader());
    cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", CartSharedProfileView.class, getClass().getClassLoader());
    cartSharedVerifier = (Binding<CartSharedVerifier>) linker.requestBinding("com.beltanix.cartshared.CartSharedVerifier", CartSharedProfileView.class, getClass().getClassLoader());
    priceTemplate = (Binding<PriceTemplate>) linker.requestBinding("com.beltanix.util.PriceTemplate", CartSharedProfileView.class, getClass().getClassLoader());
    configProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", CartSharedProfileView.class, getClass().getClassLoader());
    googlePayManager = (Binding<GooglePayManager>) linker.requestBinding("com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager", CartSharedProfileView.class, getClass().getClassLoader());
    warehouseManager = (Binding<BXWarehouseManager>) linker.requestBinding("com.beltanix.manager.BXWarehouseManager", CartSharedProfileView.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", CartSharedProfileView.class, getClass().getClassLoader());
    boxTopsManager = (Binding<BoxTopsManager>) linker.requestBinding("com.beltanix.manager.BoxTopsManager", CartSharedProfileView.class, getClass().getClassLoader());
    bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", CartSharedProfileView.class, getClass().getClassLoader());
    deliveryTimeManager = (Binding<DeliveryTimeManager>) linker.requestBinding("com.beltanix.v2.ui.cart.DeliveryTimeManager", CartSharedProfileView.class, getClass().getClassLoader());
    thestralManager = (Binding<ThestralManager>) linker.requestBinding("com.beltanix.manager.ThestralManager", CartSharedProfileView.class, getClass().getClassLoader());
    membershipManager = (Binding<MembershipManager>) linker.requestBinding("com.beltanix.manager.MembershipManager", CartSharedProfileView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into the members set and getBindings stays untouched, because nothing is
    // injected through a constructor.
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(cartSharedManager);
    injectMembersBindings.add(cartSharedVerifier);
    injectMembersBindings.add(priceTemplate);
    injectMembersBindings.add(configProvider);
    injectMembersBindings.add(googlePayManager);
    injectMembersBindings.add(warehouseManager);
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(boxTopsManager);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(deliveryTimeManager);
    injectMembersBindings.add(thestralManager);
    injectMembersBindings.add(membershipManager);
  }

  @Override
  public void injectMembers(CartSharedProfileView object) {
    // Assigns straight into the view's fields, which is why those fields cannot be private.
    // Whether get returns a shared or a fresh instance depends on how each type is bound in the
    // graph.
    object.presenter = presenter.get();
    object.cartSharedManager = cartSharedManager.get();
    object.cartSharedVerifier = cartSharedVerifier.get();
    object.priceTemplate = priceTemplate.get();
    object.configProvider = configProvider.get();
    object.googlePayManager = googlePayManager.get();
    object.warehouseManager = warehouseManager.get();
    object.userManager = userManager.get();
    object.boxTopsManager = boxTopsManager.get();
    object.bus = bus.get();
    object.deliveryTimeManager = deliveryTimeManager.get();
    object.thestralManager = thestralManager.get();
    object.membershipManager = membershipManager.get();
  }
}
