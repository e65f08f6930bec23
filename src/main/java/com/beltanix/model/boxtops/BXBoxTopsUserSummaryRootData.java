/*
 * Unwraps two levels, the data holder and then its userSummary, and returns null if either level
 * is absent.
 */
package com.beltanix.model.boxtops;

import java.io.Serializable;

public class BXBoxTopsUserSummaryRootData implements Serializable {

    private BXBoxTopsUserSummaryRootUserSummary data;

    public BXBoxTopsUserSummary getUserSummary() {
        return (data != null) ? data.getUserSummary() : null;
    }
}
