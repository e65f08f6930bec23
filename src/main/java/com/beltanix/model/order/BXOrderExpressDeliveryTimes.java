package com.beltanix.model.order;

import java.io.Serializable;
import java.util.Date;

/**
 * The express delivery window booked for an order: when it starts and how it is shown.
 */
public final class BXOrderExpressDeliveryTimes implements Serializable {

    private Date startTime;
    private String timeDisplay;

    public Date getStartTime() {
        return startTime;
    }

    public String getTimeDisplay() {
        return timeDisplay;
    }
}
