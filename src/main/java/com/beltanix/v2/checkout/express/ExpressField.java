/*
 * Checkout component for one express input, adding required flag, set state and current value.
 */
package com.beltanix.v2.checkout.express;

import com.beltanix.v2.checkout.Checkout;

import rx.Observable;

public interface ExpressField<E> extends Checkout.Component<E> {

    boolean isRequired();

    Observable<Boolean> isSet();

    Observable<E> get();

    E getLatest();
}
