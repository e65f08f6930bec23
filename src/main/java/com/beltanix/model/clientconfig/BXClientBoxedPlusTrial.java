/*
 * Package-private trial settings; BXClientBoxedPlus reads both values and substitutes 0 or false
 * when no trial exists.
 */
package com.beltanix.model.clientconfig;

import java.io.Serializable;

class BXClientBoxedPlusTrial implements Serializable {
    private int lengthInDays;
    private boolean enrollEnabled;

    public int getLengthInDays() {
        return lengthInDays;
    }

    public boolean isEnrollEnabled() {
        return enrollEnabled;
    }
}
