/*
 * Phone number field of express checkout with change tracking, plus setting and code verification
 * that report results as Observables.
 */
package com.beltanix.v2.checkout.express;

import rx.Observable;

public interface PhoneNumberField extends ExpressField<PhoneNumber> {
    boolean isChanged();
    Observable<PhoneNumber> set(String phoneNumber);
    void update(String phoneNumber);
    Observable<PhoneNumber> verify(String code);
}
