/*
 * Lets Dagger's object graph build CheckoutDeliveryCreateScreen.Module and read its settings:
 * members injection for DeliveryCreateView, inclusion of FabOwner.FabModule, and the library and
 * complete flags.
 */
package com.beltanix.v2.ui.checkout.delivery.create;

import com.beltanix.v2.ui.common.FabOwner;

import dagger.internal.ModuleAdapter;

public final class CheckoutDeliveryCreateScreen$Module$$ModuleAdapter extends ModuleAdapter<CheckoutDeliveryCreateScreen.Module> {
  /**
   * Members-injection key for the view; it matches the key that DeliveryCreateView$$InjectAdapter
   * registers.
   */
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.checkout.delivery.create.DeliveryCreateView" };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {
      FabOwner.FabModule.class,
  };

  public CheckoutDeliveryCreateScreen$Module$$ModuleAdapter() {
    super(CheckoutDeliveryCreateScreen.Module.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES , true /* library */, true /*complete*/ );
  }

  @Override
  public CheckoutDeliveryCreateScreen.Module newModule() {
    return new CheckoutDeliveryCreateScreen.Module();
  }
}
