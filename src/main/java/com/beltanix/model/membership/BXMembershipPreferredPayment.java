/*
 * Package-private holder for the preferred payment's billingInfo string, which BXMembership reads.
 */
package com.beltanix.model.membership;

import java.io.Serializable;

class BXMembershipPreferredPayment implements Serializable {
    
    private String billingInfo;

    public String getBillingInfo() {
        return billingInfo;
    }

}
