/*
 * Package-private middle layer holding the userSummary that BXBoxTopsUserSummaryRootData unwraps.
 */
package com.beltanix.model.boxtops;

import java.io.Serializable;

class BXBoxTopsUserSummaryRootUserSummary implements Serializable {

    public BXBoxTopsUserSummary getUserSummary() {
        return userSummary;
    }

    private BXBoxTopsUserSummary userSummary;

}
