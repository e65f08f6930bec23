/*
 * The billing-method part of a checkout. It has observables to read and set the default entry, to
 * create or remove an entry, and to list all entries, and it publishes the whole list as its
 * component value.
 */
package com.beltanix.v2.checkout;

import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.network.request.type.BXBillingRequestAccessType;

import java.util.List;

import rx.Observable;

public interface BillingOptions extends Checkout.Component<List<BillingInfo>> {
    Observable<BillingInfo> getDefault();
    Observable<BXCheckoutInfo> setDefault(BillingInfo billingInfo);

    Observable<BillingInfo> create(BXBillingRequestAccessType accessType);
    Observable<BillingInfo> remove(BillingInfo billingInfo);

    Observable<List<BillingInfo>> getAll();
}
