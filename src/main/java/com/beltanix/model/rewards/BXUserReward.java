/*
 * Holds a user's reward history list.
 */
package com.beltanix.model.rewards;

import com.beltanix.model.BXBaseObject;

import java.util.ArrayList;
import java.util.List;

public final class BXUserReward extends BXBaseObject {

    private List<BXReward> rewardHistory;

    /**
     * Replaces a missing list with an empty one and stores it, so callers never receive null and
     * later calls share that list.
     */
    public List<BXReward> getRewardHistory() {
        if (rewardHistory == null) {
            rewardHistory = new ArrayList<BXReward>(2);
        }
        return rewardHistory;
    }

}
