/*
 * Immutable bus event carrying the zip code that was just stored.
 */
package com.beltanix.v2.checkout;

public final class ZipCodeChangeEvent {

    public final String zipCode;

    ZipCodeChangeEvent(String zipCode) {
        this.zipCode = zipCode;
    }
}
