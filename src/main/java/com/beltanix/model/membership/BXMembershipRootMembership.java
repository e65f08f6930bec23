/*
 * Package-private inner layer holding the membership that BXMembershipRootData unwraps.
 */
package com.beltanix.model.membership;

import java.io.Serializable;

class BXMembershipRootMembership implements Serializable {
    
    private BXMembership membership;

    public BXMembership getMembership() {
        return membership;
    }
    
}
