/*
 * Static hook into CheckoutInfo operations, reached through the instance field; DefaultPromoCodes
 * reads the latest snapshot through it, so instance must be set before that call.
 */
package com.beltanix.v2.checkout;

import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.v2.express.DeliveryTime;

import rx.Observable;

public abstract class Internal {
    public static Internal instance;

    public abstract Observable<Void> setDeliveryTime(CheckoutInfo checkoutInfo, DeliveryTime deliveryTime);
    public abstract BXCheckoutInfo latest(CheckoutInfo checkoutInfo);

    public abstract Observable<BXCheckoutInfo> setTip(CheckoutInfo checkoutInfo, double tip);
}
