/*
 * One feedback choice: a display label and an integer ordinal, both filled only by
 * deserialization.
 */
package com.beltanix.model.product.replenish;

import java.io.Serializable;

public class BXReplenishFeedbackOption implements Serializable {
    private String display;
    private int ordinal;

    public BXReplenishFeedbackOption() {
    }

    public int getOrdinal() {
        return ordinal;
    }

    public String getDisplay() {
        return display;
    }
}
