/*
 * Envelope whose data holds a nested membership wrapper; getMembership unwraps it and returns null
 * when data is missing.
 */
package com.beltanix.model.membership;

import java.io.Serializable;

public class BXMembershipRootData implements Serializable {

    private BXMembershipRootMembership data;
    
    public BXMembership getMembership() {
        return data != null ? data.getMembership() : null;
    }

}
