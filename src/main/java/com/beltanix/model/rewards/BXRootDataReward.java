/*
 * Intermediate layer that holds the user's rewards object inside a rewards response.
 */
package com.beltanix.model.rewards;

import com.beltanix.model.BXBaseObject;

public final class BXRootDataReward extends BXBaseObject {

    private BXUserReward rewards;

    public BXUserReward getRewards() {
        return rewards;
    }

}
