/*
 * Response envelope for feedback options; unlike BXReplenishmentFeedbackData, its getData returns
 * null when data is absent.
 */
package com.beltanix.model.product.replenish;

import com.beltanix.model.BXBaseObject;

public class BXReplenishmentFeedbackOptionData extends BXBaseObject {
    private BXReplenishmentFeedbackOptions data;

    public BXReplenishmentFeedbackOptionData() {
    }

    public BXReplenishmentFeedbackOptions getData() {
        return data;
    }
}
