/*
 * Registers ThirdPartyBillingOptionsImpl with the Dagger 1 runtime and builds it by constructor
 * injection. The Linker first calls attach, which looks up one binding for each of the six
 * constructor dependencies and keeps them in fields. getDependencies then reports those bindings
 * so the graph can link and check them. Only after that can get() build an instance. Calling get()
 * before attach throws a NullPointerException, because the dependency fields are still null.
 */
package com.beltanix.v2.checkout.thirdpartybilling;

import com.beltanix.cart.CartManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.util.PriceTemplate;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ThirdPartyBillingOptionsImpl$$InjectAdapter extends Binding<ThirdPartyBillingOptionsImpl> implements Provider<ThirdPartyBillingOptionsImpl> {
  private Binding<Braintree> braintree;
  private Binding<ClientConfigProvider> configProvider;
  private Binding<PriceTemplate> priceTemplate;
  private Binding<GooglePayManager> googlePayManager;
  private Binding<SamsungPayManager> samsungPayManager;
  private Binding<CartManager> cartManager;

  public ThirdPartyBillingOptionsImpl$$InjectAdapter() {
    // The first key names the type this adapter provides and the second is the key used for
    // members injection. The false flag means the binding is not marked as a singleton.
    super("com.beltanix.v2.checkout.thirdpartybilling.ThirdPartyBillingOptionsImpl", "members/com.beltanix.v2.checkout.thirdpartybilling.ThirdPartyBillingOptionsImpl", false, ThirdPartyBillingOptionsImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each request is keyed by the dependency's fully qualified type name, and
    // ThirdPartyBillingOptionsImpl is recorded as the type that needs it.
    braintree = (Binding<Braintree>) linker.requestBinding("com.beltanix.v2.checkout.thirdpartybilling.Braintree", ThirdPartyBillingOptionsImpl.class, getClass().getClassLoader());
    configProvider = (Binding<ClientConfigProvider>) linker.requestBinding("com.beltanix.config.ClientConfigProvider", ThirdPartyBillingOptionsImpl.class, getClass().getClassLoader());
    priceTemplate = (Binding<PriceTemplate>) linker.requestBinding("com.beltanix.util.PriceTemplate", ThirdPartyBillingOptionsImpl.class, getClass().getClassLoader());
    googlePayManager = (Binding<GooglePayManager>) linker.requestBinding("com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager", ThirdPartyBillingOptionsImpl.class, getClass().getClassLoader());
    samsungPayManager = (Binding<SamsungPayManager>) linker.requestBinding("com.beltanix.v2.checkout.thirdpartybilling.SamsungPayManager", ThirdPartyBillingOptionsImpl.class, getClass().getClassLoader());
    cartManager = (Binding<CartManager>) linker.requestBinding("com.beltanix.cart.CartManager", ThirdPartyBillingOptionsImpl.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six bindings go into getBindings because they are constructor arguments.
    // injectMembersBindings stays empty since the class has no injected fields.
    getBindings.add(braintree);
    getBindings.add(configProvider);
    getBindings.add(priceTemplate);
    getBindings.add(googlePayManager);
    getBindings.add(samsungPayManager);
    getBindings.add(cartManager);
  }

  @Override
  public ThirdPartyBillingOptionsImpl get() {
    // The arguments follow the constructor's parameter order, and a new instance is built on every
    // call.
    return new ThirdPartyBillingOptionsImpl(braintree.get(), configProvider.get(), priceTemplate.get(), googlePayManager.get(), samsungPayManager.get(), cartManager.get());
  }

}
