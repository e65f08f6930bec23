/*
 * Express field holding the delivery times; set picks one DeliveryTime and yields a value-less
 * Observable.
 */
package com.beltanix.v2.checkout.express;

import com.beltanix.v2.express.DeliveryTime;
import com.beltanix.v2.express.ExpressDeliveryTimes;

import rx.Observable;

public interface DeliveryTimesField extends ExpressField<ExpressDeliveryTimes> {

    Observable<Void> set(DeliveryTime deliveryTime);
}
