/*
 * Checkout component for shipping speeds: it lists all options and reads or sets the default one
 * reactively.
 */
package com.beltanix.v2.checkout;

import java.util.List;

import rx.Observable;

public interface ShippingOptions extends Checkout.Component<ShippingOption> {

    Observable<ShippingOption> getDefault();

    Observable<ShippingOption> setDefault(ShippingOption shipping);

    Observable<List<ShippingOption>> getAll();
}
