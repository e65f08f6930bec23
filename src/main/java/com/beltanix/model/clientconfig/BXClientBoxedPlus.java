/*
 * Holds enrollment settings with an optional trial and rewards object. Its getters flatten those
 * nested objects and return 0, false or 0f when one is absent, so callers need no null checks.
 */
package com.beltanix.model.clientconfig;

import java.io.Serializable;

public class BXClientBoxedPlus implements Serializable {
    private boolean enrollEnabled;
    private float minimumSpend;
    private BXClientBoxedPlusTrial trial;
    private BXClientBoxedPlusRewards rewards;

    public boolean isEnrollEnabled() {
        return enrollEnabled;
    }

    public float getMinimumSpend() {
        return minimumSpend;
    }

    /**
     * A missing trial reports zero days.
     */
    public int getTrialLengthInDays() {
        return trial == null ? 0 : this.trial.getLengthInDays();
    }

    public boolean isTrialEnrollEnabled() {
        return trial != null && trial.isEnrollEnabled();
    }

    /**
     * A missing rewards object reports a rate of 0f.
     */
    public float getRewardsPurchaseRate() {
        return rewards == null ? 0f : rewards.getPurchaseRate();
    }
}
