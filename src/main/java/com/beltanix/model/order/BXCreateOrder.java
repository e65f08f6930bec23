/*
 * Order bound to the base BXPriceInfo. It adds its own cart-variant list and a reward-credit
 * figure, which is reachable both as a public field and through a getter.
 */
package com.beltanix.model.order;

import java.util.List;

public final class BXCreateOrder extends BXBaseOrder<BXPriceInfo>
{
    private List<BXOrderCartVariant> orderVariants;

    public float potentialBoxedPlusRewardCredits;

    public List<BXOrderCartVariant> getOrderVariants()
    {
        return orderVariants;
    }

    public float getPotentialBoxedPlusRewardCredits() {
        return potentialBoxedPlusRewardCredits;
    }
}
