package com.beltanix.model.rewards;

import java.io.Serializable;
import java.util.Date;

/**
 * One entry of the user's reward history: when it happened, what it was for, how many points it
 * moved (a magnitude; isIncrease gives the direction) and the balance before it. For purchases,
 * redemptions and cancellations the reference is the order's id.
 */
public final class BXReward implements Serializable {

    private static final long serialVersionUID = -4936315209824561190L;

    public enum RewardType {
        REWARD_PURCHASE_TYPE,
        REWARD_REDEMPTION_TYPE,
        REWARD_CANCEL_TYPE
    }

    private RewardType rewardType;
    private String rewardText;
    private String reference;
    private Date time;
    private float amount;
    private float previousAmount;
    private boolean increase;

    /**
     * Null for an entry of any other kind.
     */
    public RewardType getRewardType() {
        return rewardType;
    }

    public String getRewardText() {
        return rewardText;
    }

    public String getReference() {
        return reference;
    }

    public Date getTime() {
        return time;
    }

    public float getAmount() {
        return amount;
    }

    public float getPreviousAmount() {
        return previousAmount;
    }

    public boolean isIncrease() {
        return increase;
    }
}
