/*
 * Checkout component holding the applied promo codes, with reactive calls to list them, add one by
 * code string and remove one.
 */
package com.beltanix.v2.checkout;

import com.beltanix.model.checkout.PromoCode;

import java.util.List;

import rx.Observable;

public interface PromoCodes extends Checkout.Component<List<PromoCode>> {

    Observable<List<PromoCode>> getAll();
    Observable<PromoCode> add(String code);
    Observable<PromoCode> remove(PromoCode promoCode);

}
