/*
 * Checkout component for third-party billing. It lets a caller activate or deactivate a billing
 * method and lists the enabled billing methods.
 */
package com.beltanix.v2.checkout.thirdpartybilling;

import com.beltanix.v2.checkout.BillingMethod;
import com.beltanix.v2.checkout.Checkout;

import java.util.List;

public interface ThirdPartyBillingOptions extends Checkout.Component<ThirdPartyBillingStatus> {
    void activate(BillingMethod billingMethod);
    void deactivate();

    List<BillingMethod> enabledBillingMethods();
}
