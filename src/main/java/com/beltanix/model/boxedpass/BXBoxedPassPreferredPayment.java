/*
 * Holds the billing info string that BXBoxedPass.getBillingInfoId returns when this object is
 * present.
 */
package com.beltanix.model.boxedpass;

import java.io.Serializable;

class BXBoxedPassPreferredPayment implements Serializable {

    private String billingInfo;

    public String getBillingInfo() {
        return billingInfo;
    }
}
