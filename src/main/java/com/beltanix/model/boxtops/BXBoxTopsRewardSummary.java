/*
 * Summarizes box tops rewards: a nested count record, a school name and a linked flag. The three
 * count getters read through the nested record and fall back to zero when it is absent.
 */
package com.beltanix.model.boxtops;

import java.io.Serializable;

public class BXBoxTopsRewardSummary implements Serializable {

    private static final long serialVersionUID = 6216482160236241741L;

    /**
     * Private and non-static, so it is reachable only through the outer getters, and each instance
     * belongs to an enclosing summary.
     */
    private class BXBoxTopsRewardSummaryInfo implements Serializable {
        private int total;
        private int bonus;
        private int earnedForPurchase;

        public int getTotal() {
            return total;
        }

        public int getBonus() {
            return bonus;
        }

        public int getEarnedForPurchase() {
            return earnedForPurchase;
        }
    }

    private BXBoxTopsRewardSummaryInfo boxtops;
    private String schoolName;
    private boolean isAccountLinked;

    public boolean isAccountLinked() {
        return isAccountLinked;
    }

    /**
     * Zero covers both a missing record and a real zero count; callers cannot tell the two apart.
     */
    public int getTotalBoxtops() {
        return (boxtops != null) ? boxtops.getTotal() : 0;
    }

    public int getBonusBoxtops() {
        return (boxtops != null) ? boxtops.getBonus() : 0;
    }

    public int getPurchasedBoxtops() {
        return (boxtops != null) ? boxtops.getEarnedForPurchase() : 0;
    }

    public String getSchoolName() {
        return schoolName;
    }
}
