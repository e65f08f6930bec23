/*
 * Holds a subscription's start, end and next occurrence dates plus an integer type, all read
 * through getters with no conversion. Unset dates are null and an unset type is 0.
 */
package com.beltanix.model.boxedpass;

import java.io.Serializable;
import java.util.Date;

public class BXBoxedPassSubscription implements Serializable {

    private Date startDate;
    private Date endDate;
    private Date nextOccurance;
    private int type;

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getNextOccurance() {
        return nextOccurance;
    }

    public int getType() {
        return type;
    }
}
