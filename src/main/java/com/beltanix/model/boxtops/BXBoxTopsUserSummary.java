/*
 * Flattens a user's box tops summary, built from three nested records for user counts, promotion
 * years and school goal, into plain getters. Each getter checks its record for null and returns
 * zero, or null for the school name, instead of throwing. Only the linked flag has a setter;
 * nothing in this class assigns the nested records.
 */
package com.beltanix.model.boxtops;

import java.io.Serializable;

public class BXBoxTopsUserSummary implements Serializable {

    private static final long serialVersionUID = 6623866469761846242L;

    private class BXBoxTopsUserSummaryUser implements Serializable {
        private int totalBoxtops;
        private int bonusBoxtops;

        public int getTotalBoxtops() {
            return totalBoxtops;
        }

        public int getBonusBoxtops() {
            return bonusBoxtops;
        }
    }

    /**
     * Promotion years are plain ints, so an absent promotion reads as year 0 through getStartYear
     * and getEndYear.
     */
    private class BXBoxTopsUserSummaryPromotion implements Serializable {
        private int startYear;
        private int endYear;

        public int getStartYear() {
            return startYear;
        }

        public int getEndYear() {
            return endYear;
        }
    }

    private class BXBoxTopsUserSummarySchool implements Serializable {
        private String name;
        private int boxtopsGoal;
        private int boxtopsEarned;

        public String getName() {
            return name;
        }

        public int getBoxtopsGoal() {
            return boxtopsGoal;
        }

        public int getBoxtopsEarned() {
            return boxtopsEarned;
        }
    }

    private boolean isAccountLinked;
    private BXBoxTopsUserSummaryUser user;
    private BXBoxTopsUserSummaryPromotion promotion;
    private BXBoxTopsUserSummarySchool school;

    public boolean isAccountLinked() {
        return isAccountLinked;
    }

    /**
     * This is the only mutator; it changes the flag and leaves the nested records untouched.
     */
    public void setAccountLinked(boolean isAccountLinked) {
        this.isAccountLinked = isAccountLinked;
    }

    public int getStartYear() {
        return promotion != null ? promotion.getStartYear() : 0;
    }

    public int getEndYear() {
        return promotion != null ? promotion.getEndYear() : 0;
    }

    public int getTotalBoxtops() {
        return user != null ? user.getTotalBoxtops() : 0;
    }

    public int getBonusBoxtops() {
        return user != null ? user.getBonusBoxtops() : 0;
    }

    /**
     * Unlike the int getters, a missing school yields null here, so callers must null-check the
     * name.
     */
    public String getSchoolName() {
        return school != null ? school.getName() : null;
    }

    public int getSchoolGoal() {
        return school != null ? school.getBoxtopsGoal() : 0;
    }

    public int getSchoolEarned() {
        return school != null ? school.getBoxtopsEarned() : 0;
    }
}
