/*
 * Carries two boolean flags with getters only; both read false unless a value is assigned to them.
 */
package com.beltanix.model.clientconfig;

import java.io.Serializable;

public class BXClientBoxedPass implements Serializable {
    private boolean enabled;
    private boolean customerCancel;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isCustomerCancel() {
        return customerCancel;
    }
}
