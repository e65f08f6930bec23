/*
 * Response envelope whose getData creates and keeps an empty BXReplenishmentFeedback when data is
 * missing, so it never returns null.
 */
package com.beltanix.model.product.replenish;

import com.beltanix.model.BXBaseObject;

public class BXReplenishmentFeedbackData extends BXBaseObject {
    private BXReplenishmentFeedback data;

    public BXReplenishmentFeedback getData() {
        if (data == null) {
            data = new BXReplenishmentFeedback();
        }
        return data;
    }
}
