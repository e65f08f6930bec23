/*
 * Package-private holder of one purchase rate, read through
 * BXClientBoxedPlus.getRewardsPurchaseRate.
 */
package com.beltanix.model.clientconfig;

import java.io.Serializable;

class BXClientBoxedPlusRewards implements Serializable {
    private float purchaseRate;

    public float getPurchaseRate() {
        return purchaseRate;
    }
}
