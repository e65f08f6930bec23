package com.beltanix.model.postal;

import java.io.Serializable;

/**
 * A valid postal code and the state it lies in.
 */
public final class BXRootPostalCode implements Serializable {

    private String postalCode;
    private String state;

    public String getState() {
        return state;
    }
}
