/*
 * Wraps one membership value in a final field so it can be passed as an event.
 */
package com.beltanix.v2.ui.membership;

import com.beltanix.model.membership.BXMembership;

public class MembershipUpdatedEvent {
    public final BXMembership membership;


    public MembershipUpdatedEvent(BXMembership membership) {
        this.membership = membership;
    }
}
