/*
 * Lets the injection linker build CartSharedVerifier: attach requests a binding for each of its
 * five constructor dependencies by fully qualified type key, getDependencies reports them all as
 * needed for construction, and get calls the constructor with one instance from each. attach must
 * have run before get, since the binding fields start out null.
 */
package com.beltanix.cartshared;

import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.network.retrofit.CartSharedService;
import com.beltanix.user.UserManager;
import com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} representation of an instance of {@link CartSharedVerifier}.
 * 
 */
public final class CartSharedVerifier$$InjectAdapter extends Binding<CartSharedVerifier> implements Provider<CartSharedVerifier> {
  private Binding<CartSharedManager> cartSharedManager;
  private Binding<CartSharedService> service;
  private Binding<UserManager> userManager;
  private Binding<BXWarehouseManager> warehouseManager;
  private Binding<GooglePayManager> googlePayManager;

  /**
   * Creates a binding to an instance of {@link CartSharedVerifier}.
   */
  public CartSharedVerifier$$InjectAdapter() {
    // true requests one shared instance, in line with the @Singleton annotation on the verifier.
    super("com.beltanix.cartshared.CartSharedVerifier", "members/com.beltanix.cartshared.CartSharedVerifier", true, CartSharedVerifier.class);
  }

  @Override
  public void attach(Linker linker) {
    // Because the verifier needs CartSharedManager, linking it also pulls in that manager's own
    // adapter and its nine dependencies.
    cartSharedManager = (Binding<CartSharedManager>) linker.requestBinding("com.beltanix.cartshared.CartSharedManager", CartSharedVerifier.class, getClass().getClassLoader());
    service = (Binding<CartSharedService>) linker.requestBinding("com.beltanix.network.retrofit.CartSharedService", CartSharedVerifier.class, getClass().getClassLoader());
    userManager = (Binding<UserManager>) linker.requestBinding("com.beltanix.user.UserManager", CartSharedVerifier.class, getClass().getClassLoader());
    warehouseManager = (Binding<BXWarehouseManager>) linker.requestBinding("com.beltanix.manager.BXWarehouseManager", CartSharedVerifier.class, getClass().getClassLoader());
    googlePayManager = (Binding<GooglePayManager>) linker.requestBinding("com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager", CartSharedVerifier.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(cartSharedManager);
    getBindings.add(service);
    getBindings.add(userManager);
    getBindings.add(warehouseManager);
    getBindings.add(googlePayManager);
  }

  @Override
  public CartSharedVerifier get() {
    // Arguments must stay in the constructor's parameter order; changing that constructor needs
    // the same change here, in attach and in getDependencies.
    CartSharedVerifier result = new CartSharedVerifier(cartSharedManager.get(), service.get(), userManager.get(), warehouseManager.get(), googlePayManager.get());
    return result;
  }

}
