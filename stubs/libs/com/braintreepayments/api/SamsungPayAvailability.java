// Stand-in for Braintree's SamsungPayAvailability (com.braintreepayments.api:samsung-pay).
package com.braintreepayments.api;

/**
 * Status as Samsung Pay reports it: 0 not supported, 1 not ready (see the reason), 2 ready.
 */
public class SamsungPayAvailability {

    private final int status;
    private final Integer reason;

    SamsungPayAvailability(int status, Integer reason) {
        this.status = status;
        this.reason = reason;
    }

    public int getStatus() {
        return status;
    }

    public Integer getReason() {
        return reason;
    }
}
