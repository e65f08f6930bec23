/*
 * Envelope that exposes the membership object stored in its data field.
 */
package com.beltanix.model.membership;

import java.io.Serializable;

public class BXMembershipData implements Serializable {
    
    private BXMembership data;

    public BXMembership getData() {
        return data;
    }

}
