/*
 * Wraps a BXBoxTopsRewardSummary under a single data field, read through getData.
 */
package com.beltanix.model.boxtops;

import java.io.Serializable;

public class BXBoxTopsRewardSummaryData implements Serializable {

    private BXBoxTopsRewardSummary data;

    public BXBoxTopsRewardSummary getData() {
        return data;
    }
}
