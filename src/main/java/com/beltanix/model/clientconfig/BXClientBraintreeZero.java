/*
 * Holds two opt-out flags. BXClientConfig negates them, so PayPal and Android Pay count as enabled
 * only when this object exists and its flag is false.
 */
package com.beltanix.model.clientconfig;

import java.io.Serializable;

public final class BXClientBraintreeZero implements Serializable {
    private boolean disablePayPal;
    private boolean disableAndroidPay;

    public boolean isDisablePayPal() {
        return disablePayPal;
    }

    public boolean isDisableAndroidPay() {
        return disableAndroidPay;
    }
}
