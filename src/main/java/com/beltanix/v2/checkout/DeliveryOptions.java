/*
 * Delivery-address component of checkout whose value is the address list, offering observable
 * queries and edits plus both synchronous and observable zip-code access.
 */
package com.beltanix.v2.checkout;

import java.util.List;

import rx.Observable;

public interface DeliveryOptions extends Checkout.Component<List<Address>> {
    Observable<List<Address>> getAll();
    Observable<Address> getDefault();

    Observable<Address> setDefault(Address address);
    Observable<Address> remove(Address address);
    Observable<List<Address>> verify(Address address);
    Observable<Address> create(Address address);

    Observable<ZipCode> setZipCode(String zipCode);
    void updateZipCodeTo(String zipCode);
    ZipCode getZipCode();
}
