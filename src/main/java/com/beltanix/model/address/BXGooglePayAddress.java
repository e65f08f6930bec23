/*
 * Serializable holder of a single shipping BXAddress, read and replaced through a plain getter and
 * setter with no checks.
 */
package com.beltanix.model.address;

import java.io.Serializable;

public class BXGooglePayAddress implements Serializable {

    private BXAddress shippingAddress;

    public BXAddress getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(BXAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }
}
