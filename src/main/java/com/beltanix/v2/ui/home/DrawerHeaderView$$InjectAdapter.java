/*
 * Supplies DrawerHeaderView's injected fields from the Dagger object graph. The linker first calls
 * attach, which looks up one binding per field by the fully qualified type name. getDependencies
 * then reports those bindings so the graph can link and validate them. injectMembers finally
 * copies each binding's current value into the view's field of the same name. Adding an injected
 * field to the view needs a matching binding field, lookup, dependency entry and assignment here.
 */
package com.beltanix.v2.ui.home;

import com.beltanix.cart.CartManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.user.UserManager;
import com.beltanix.util.PriceTemplate;
import com.beltanix.v2.checkout.ZipCode;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

/**
 * Acts as both the binding for the view and its members injector, so it is used only to fill
 * fields of an existing view, never to build one.
 */
public final class DrawerHeaderView$$InjectAdapter extends Binding<DrawerHeaderView> implements MembersInjector<DrawerHeaderView> {
  private Binding<ZipCode> zipCode;
  private Binding<CartManager> cartManager;
  private Binding<UserManager> userManager;
  private Binding<PriceTemplate> priceTemplate;
  private Binding<EventBus> bus;
  private Binding<MembershipManager> membershipManager;
  private Binding<ClientConfigProvider> clientConfigProvider;
  private Binding<DeliveryTimeManager> deliveryTimeManager;
  private Binding<BoxedPassManager> boxedPassManager;

  public DrawerHeaderView$$InjectAdapter() {
    // A null provide key with a "members/" key means this binding can inject an existing instance
    // but cannot construct one; false marks it as not a singleton.
    super(null, "members/com.beltanix.v2.ui.home.DrawerHeaderView", false, com.beltanix.v2.ui.home.DrawerHeaderView.class);
  }
  @Override
  public void attach(Linker linker) {
    // Each lookup is keyed by the type's fully qualified name, so a dependency bound under a
    // qualifier or another key would not be found here.
    zipCode = (Binding<ZipCode>)linker.requestBinding("com.beltanix.v2.checkout.ZipCode", com.beltanix.v2.ui.home.DrawerHeaderView.class, getClass().getClassLoader());
    cartManager = (Binding<CartManager>)linker.requestBinding("com.beltanix.cart.CartManager", com.beltanix.v2.ui.home.DrawerHeaderView.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>)linker.requestBinding("com.beltanix.user.UserManager", com.beltanix.v2.ui.home.DrawerHeaderView.class, getClass().getClassLoader());
    priceTemplate = (Binding<PriceTemplate>)linker.requestBinding("com.beltanix.util.PriceTemplate", com.beltanix.v2.ui.home.DrawerHeaderView.class, getClass().getClassLoader());
    bus = (Binding<EventBus>)linker.requestBinding("de.greenrobot.event.EventBus", com.beltanix.v2.ui.home.DrawerHeaderView.class, getClass().getClassLoader());
    membershipManager = (Binding<MembershipManager>)linker.requestBinding("com.beltanix.manager.MembershipManager", com.beltanix.v2.ui.home.DrawerHeaderView.class, getClass().getClassLoader());
    clientConfigProvider = (Binding<ClientConfigProvider>)linker.requestBinding("com.beltanix.config.ClientConfigProvider", com.beltanix.v2.ui.home.DrawerHeaderView.class, getClass().getClassLoader());
    deliveryTimeManager = (Binding<DeliveryTimeManager>)linker.requestBinding("com.beltanix.v2.ui.cart.DeliveryTimeManager", com.beltanix.v2.ui.home.DrawerHeaderView.class, getClass().getClassLoader());
    boxedPassManager = (Binding<BoxedPassManager>)linker.requestBinding("com.beltanix.manager.BoxedPassManager", com.beltanix.v2.ui.home.DrawerHeaderView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // These go into the members-injection set, not the get set, because they fill fields rather
    // than constructor arguments.
    injectMembersBindings.add(zipCode);
    injectMembersBindings.add(cartManager);
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(priceTemplate);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(membershipManager);
    injectMembersBindings.add(clientConfigProvider);
    injectMembersBindings.add(deliveryTimeManager);
    injectMembersBindings.add(boxedPassManager);
  }

  @Override
  public void injectMembers(com.beltanix.v2.ui.home.DrawerHeaderView object) {
    // attach must have run first; otherwise every binding field here is still null and the first
    // get() throws.
    object.zipCode = zipCode.get();
    object.cartManager = cartManager.get();
    object.userManager = userManager.get();
    object.priceTemplate = priceTemplate.get();
    object.bus = bus.get();
    object.membershipManager = membershipManager.get();
    object.clientConfigProvider = clientConfigProvider.get();
    object.deliveryTimeManager = deliveryTimeManager.get();
    object.boxedPassManager = boxedPassManager.get();
  }
}
