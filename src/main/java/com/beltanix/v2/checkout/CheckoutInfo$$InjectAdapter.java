/*
 * Builds CheckoutInfo for a Dagger 1 object graph by calling its constructor. attach asks the
 * Linker for one binding per constructor dependency, getDependencies reports those same bindings
 * so the graph can validate and link them, and get reads a value from each binding. attach must
 * run before getDependencies or get, because the binding fields stay null until it does.
 */
package com.beltanix.v2.checkout;

import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.network.retrofit.CartService;
import com.beltanix.network.retrofit.CartSharedService;
import com.beltanix.user.UserManager;
import com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager;
import com.beltanix.v2.express.DeliveryTimesHolder;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Acts both as the graph's binding for CheckoutInfo and as a javax.inject Provider of it, so get()
 * serves both roles.
 */
public final class CheckoutInfo$$InjectAdapter extends Binding<CheckoutInfo> implements Provider<CheckoutInfo> {
  private Binding<CartService> service;
  private Binding<BoxedService> boxedService;
  private Binding<Lazy<UserManager>> userManager;
  private Binding<Lazy<CartSharedManager>> cartSharedManager;
  private Binding<CartSharedService> cartSharedService;
  private Binding<ZipCodeUpdater> zipCode;
  private Binding<Lazy<DeliveryTimesHolder>> deliveryTimesHolder;
  private Binding<GooglePayManager> googlePayManager;

  public CheckoutInfo$$InjectAdapter() {
    // The arguments are the provide key, the members-injection key, a singleton flag set to true
    // (matching the @Singleton on CheckoutInfo), and the class that requires the binding.
    super("com.beltanix.v2.checkout.CheckoutInfo", "members/com.beltanix.v2.checkout.CheckoutInfo", true, CheckoutInfo.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key names the exact type requested. The dagger.Lazy keys make the linker supply a Lazy
    // wrapper, so those objects are only built on their first get(). Keys are resolved with this
    // adapter's class loader, and CheckoutInfo.class is recorded as the requester.
    service = (Binding<CartService>) linker.requestBinding("com.beltanix.network.retrofit.CartService", CheckoutInfo.class, getClass().getClassLoader());
    boxedService = (Binding<BoxedService>) linker.requestBinding("com.beltanix.network.retrofit.BoxedService", CheckoutInfo.class, getClass().getClassLoader());
    userManager = (Binding<Lazy<UserManager>>) linker.requestBinding("dagger.Lazy<com.beltanix.user.UserManager>", CheckoutInfo.class, getClass().getClassLoader());
    cartSharedManager = (Binding<Lazy<CartSharedManager>>) linker.requestBinding("dagger.Lazy<com.beltanix.cartshared.CartSharedManager>", CheckoutInfo.class, getClass().getClassLoader());
    cartSharedService = (Binding<CartSharedService>) linker.requestBinding("com.beltanix.network.retrofit.CartSharedService", CheckoutInfo.class, getClass().getClassLoader());
    zipCode = (Binding<ZipCodeUpdater>) linker.requestBinding("com.beltanix.v2.checkout.ZipCodeUpdater", CheckoutInfo.class, getClass().getClassLoader());
    deliveryTimesHolder = (Binding<Lazy<DeliveryTimesHolder>>) linker.requestBinding("dagger.Lazy<com.beltanix.v2.express.DeliveryTimesHolder>", CheckoutInfo.class, getClass().getClassLoader());
    googlePayManager = (Binding<GooglePayManager>) linker.requestBinding("com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager", CheckoutInfo.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All eight bindings go into getBindings and none into injectMembersBindings, because
    // CheckoutInfo receives everything through its constructor.
    getBindings.add(service);
    getBindings.add(boxedService);
    getBindings.add(userManager);
    getBindings.add(cartSharedManager);
    getBindings.add(cartSharedService);
    getBindings.add(zipCode);
    getBindings.add(deliveryTimesHolder);
    getBindings.add(googlePayManager);
  }

  @Override
  public CheckoutInfo get() {
    // The arguments follow the CheckoutInfo constructor's parameter order, one value per binding
    // requested in attach.
    return new CheckoutInfo(service.get(), boxedService.get(), userManager.get(), cartSharedManager.get(), cartSharedService.get(), zipCode.get(), deliveryTimesHolder.get(), googlePayManager.get());
  }

}
