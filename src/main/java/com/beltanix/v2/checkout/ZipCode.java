/*
 * Read-only view of a zip code: current value, presence check and change stream.
 */
package com.beltanix.v2.checkout;

import rx.Observable;

public interface ZipCode {

    Observable<String> asObservable();
    String get();
    boolean isSet();

}
