/*
 * Top-level response object whose data field wraps the rewards payload.
 */
package com.beltanix.model.rewards;

import com.beltanix.model.BXBaseObject;

public final class BXRewardData extends BXBaseObject {

    private BXRootDataReward data;

    public BXRootDataReward getData() {
        return data;
    }

}
