package com.beltanix.v2.ui.checkout.delivery;

import dagger.internal.ModuleAdapter;

public final class CheckoutDeliveryScreen$Module$$ModuleAdapter extends ModuleAdapter<CheckoutDeliveryScreen.Module> {
  /**
   * Members keys of the module's injects list, in the same order.
   */
  private static final String[] INJECTS = { "members/com.beltanix.v2.ui.checkout.delivery.CheckoutDeliveryView", "members/com.beltanix.v2.ui.checkout.delivery.DeliveryTimeSpinner", "members/com.beltanix.v2.ui.checkout.delivery.CustomTipEditText", "members/com.beltanix.v2.ui.checkout.delivery.InstructionsEditText", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public CheckoutDeliveryScreen$Module$$ModuleAdapter() {
    // Not overriding, not complete, not a library, as in the annotation.
    super(CheckoutDeliveryScreen.Module.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, false /*library*/);
  }

  @Override
  public CheckoutDeliveryScreen.Module newModule() {
    return new CheckoutDeliveryScreen.Module();
  }
}
