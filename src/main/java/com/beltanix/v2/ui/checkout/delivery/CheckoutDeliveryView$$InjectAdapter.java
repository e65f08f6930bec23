/*
 * Supplies CheckoutDeliveryView's eight @Inject fields through Dagger's runtime linker. attach
 * looks up one binding per field type by its fully qualified key. getDependencies hands those
 * bindings to the graph as members-injection dependencies. injectMembers then copies each
 * binding's value into the matching package-private field of the view. attach has to run before
 * the other two methods, because until then every binding field is null.
 */
package com.beltanix.v2.ui.checkout.delivery;

import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.ThestralManager;
import com.beltanix.user.UserManager;
import com.beltanix.util.PriceTemplate;
import com.beltanix.v2.checkout.flow.CheckoutDeliveryPresenter;
import com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

/**
 * A binding for com.beltanix.v2.ui.checkout.delivery.CheckoutDeliveryView members.
 */
public final class CheckoutDeliveryView$$InjectAdapter extends Binding<CheckoutDeliveryView> implements MembersInjector<CheckoutDeliveryView> {
  /**
   * One binding per injected field of the view. attach fills them in, and getDependencies and
   * injectMembers read them.
   */
  private Binding<CheckoutDeliveryPresenter> presenter;
  private Binding<PriceTemplate> priceTemplate;
  private Binding<GooglePayManager> googlePayManager;
  private Binding<DeliveryTimeManager> deliveryTimeManager;
  private Binding<EventBus> bus;
  private Binding<UserManager> userManager;
  private Binding<BXWarehouseManager> warehouseManager;
  private Binding<ThestralManager> thestralManager;

  public CheckoutDeliveryView$$InjectAdapter() {
    // A null provide key together with the members key means this binding can only inject an
    // existing view, not construct one. false marks it as not a singleton, and the view class is
    // recorded as the party that requires it.
    super(null, "members/com.beltanix.v2.ui.checkout.delivery.CheckoutDeliveryView", false, CheckoutDeliveryView.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is the dependency's fully qualified class name. CheckoutDeliveryView is passed as
    // the requester, and the adapter's own class loader is used to find the class.
    presenter = (Binding<CheckoutDeliveryPresenter>) linker.requestBinding("com.beltanix.v2.checkout.flow.CheckoutDeliveryPresenter", CheckoutDeliveryView.class, getClass().getClassLoader());
    priceTemplate = (Binding<PriceTemplate>) linker.requestBinding("com.beltanix.util.PriceTemplate", CheckoutDeliveryView.class, getClass().getClassLoader());
    googlePayManager = (Binding<GooglePayManager>) linker.requestBinding("com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager", CheckoutDeliveryView.class, getClass().getClassLoader());
    deliveryTimeManager = (Binding<DeliveryTimeManager>) linker.requestBinding("com.beltanix.v2.ui.cart.DeliveryTimeManager", CheckoutDeliveryView.class, getClass().getClassLoader());
    bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", CheckoutDeliveryView.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", CheckoutDeliveryView.class, getClass().getClassLoader());
    warehouseManager = (Binding<BXWarehouseManager>) linker.requestBinding("com.beltanix.manager.BXWarehouseManager", CheckoutDeliveryView.class, getClass().getClassLoader());
    thestralManager = (Binding<ThestralManager>) linker.requestBinding("com.beltanix.manager.ThestralManager", CheckoutDeliveryView.class, getClass().getClassLoader());
  }

  /**
   * Adds the bindings needed for members injection.
   *
   * @param getBindings      bindings needed for get requests
   * @param injectMembersBindings bindings needed for members-injection requests
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the members-injection set is filled. The view is built by layout inflation rather than
    // by Dagger, so there is nothing for get requests.
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(priceTemplate);
    injectMembersBindings.add(googlePayManager);
    injectMembersBindings.add(deliveryTimeManager);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(warehouseManager);
    injectMembersBindings.add(thestralManager);
  }

  /**
   * Injects the {@code @Inject} annotated fields in the given instance.
   */
  @Override
  public void injectMembers(CheckoutDeliveryView object) {
    // Each get() yields the instance bound to that key. The assignments write straight into the
    // view's fields, which requires those fields to be non-private.
    object.presenter = presenter.get();
    object.priceTemplate = priceTemplate.get();
    object.googlePayManager = googlePayManager.get();
    object.deliveryTimeManager = deliveryTimeManager.get();
    object.bus = bus.get();
    object.userManager = userManager.get();
    object.warehouseManager = warehouseManager.get();
    object.thestralManager = thestralManager.get();
  }
}
