/*
 * Fills the @Inject fields of a CheckoutReviewView from the Dagger object graph. The Linker first
 * calls attach, which looks up one Binding per dependency by its key string. getDependencies then
 * reports those bindings so the graph can link and check them, and injectMembers copies each
 * binding's current value into the view's matching field. attach must therefore run before
 * injectMembers, or every field binding is still null when get() is called.
 */
package com.beltanix.v2.ui.checkout.review;

import com.beltanix.cart.CartUpdater;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.SmartCartManager;
import com.beltanix.util.PriceTemplate;
import com.beltanix.v2.checkout.flow.CheckoutSummaryPresenter;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

/**
 * A binding representing an object's inject fields.
 */
public final class CheckoutReviewView$$InjectAdapter extends Binding<CheckoutReviewView> implements MembersInjector<CheckoutReviewView> {
  /**
   * One Binding field per injected field of the view; each stays null until attach runs.
   */
  private Binding<CheckoutSummaryPresenter> presenter;
  private Binding<PriceTemplate> priceTemplate;
  private Binding<ClientConfigProvider> configProvider;
  private Binding<SmartCartManager> smartCartManager;
  private Binding<CartSharedManager> cartSharedManager;
  private Binding<DeliveryTimeManager> deliveryTimeManager;
  private Binding<BXWarehouseManager> warehouseManager;
  private Binding<EventBus> bus;
  private Binding<CartUpdater> cartUpdater;

  /**
   * A null provide key together with a "members/" key makes this binding usable only to inject an
   * existing view, not to construct one; false marks it as not a singleton, and the view class is
   * named as the requester in error reports.
   */
  public CheckoutReviewView$$InjectAdapter() {
    super(null, "members/com.beltanix.v2.ui.checkout.review.CheckoutReviewView", false, CheckoutReviewView.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Each key is the fully qualified type name, and CheckoutReviewView.class is passed as the
    // requester so a missing binding can be traced back to this view; the adapter's own class
    // loader is used to find the binding class.
    presenter = (Binding<CheckoutSummaryPresenter>) linker.requestBinding("com.beltanix.v2.checkout.flow.CheckoutSummaryPresenter", CheckoutReviewView.class, getClass().getClassLoader());
    priceTemplate = (Binding<PriceTemplate>) linker.requestBinding("com.beltanix.util.PriceTemplate", CheckoutReviewView.class, getClass().getClassLoader());
    configProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", CheckoutReviewView.class, getClass().getClassLoader());
    smartCartManager = (Binding<SmartCartManager>) linker.requestBinding("com.beltanix.manager.SmartCartManager", CheckoutReviewView.class, getClass().getClassLoader());
    cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", CheckoutReviewView.class, getClass().getClassLoader());
    deliveryTimeManager = (Binding<DeliveryTimeManager>) linker.requestBinding("com.beltanix.v2.ui.cart.DeliveryTimeManager", CheckoutReviewView.class, getClass().getClassLoader());
    warehouseManager = (Binding<BXWarehouseManager>) linker.requestBinding("com.beltanix.manager.BXWarehouseManager", CheckoutReviewView.class, getClass().getClassLoader());
    bus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", CheckoutReviewView.class, getClass().getClassLoader());
    cartUpdater = (Binding<CartUpdater>) linker.requestBinding("com.beltanix.cart.CartUpdater", CheckoutReviewView.class, getClass().getClassLoader());
  }

  /**
   * Used internally to gather dependencies at run time.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes into the members-injection set and none into getBindings, because
    // nothing is passed through a constructor.
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(priceTemplate);
    injectMembersBindings.add(configProvider);
    injectMembersBindings.add(smartCartManager);
    injectMembersBindings.add(cartSharedManager);
    injectMembersBindings.add(deliveryTimeManager);
    injectMembersBindings.add(warehouseManager);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(cartUpdater);
  }

  /**
   * Injects any member fields annotated with @Inject with our dependencies.
   */
  @Override public void injectMembers(CheckoutReviewView object) {
    // get() is called once per field on every injectMembers call, so whether two views share an
    // instance depends on each binding's own scope.
    object.presenter = presenter.get();
    object.priceTemplate = priceTemplate.get();
    object.configProvider = configProvider.get();
    object.smartCartManager = smartCartManager.get();
    object.cartSharedManager = cartSharedManager.get();
    object.deliveryTimeManager = deliveryTimeManager.get();
    object.warehouseManager = warehouseManager.get();
    object.bus = bus.get();
    object.cartUpdater = cartUpdater.get();
  }
}
