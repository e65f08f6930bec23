/*
 * Wraps a BXBoxTopsUserSummary under a single data field, read through getData.
 */
package com.beltanix.model.boxtops;

import java.io.Serializable;

public class BXBoxTopsUserSummaryData implements Serializable {

    private BXBoxTopsUserSummary data;

    public BXBoxTopsUserSummary getData() {
        return data;
    }
}
