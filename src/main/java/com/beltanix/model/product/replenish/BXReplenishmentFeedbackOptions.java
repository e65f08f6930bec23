/*
 * Holds a list of feedback options; getFeedbackOptions returns null, not an empty list, when none
 * were received.
 */
package com.beltanix.model.product.replenish;

import java.io.Serializable;
import java.util.List;

public class BXReplenishmentFeedbackOptions implements Serializable {
    private List<BXReplenishFeedbackOption> feedbackOptions;

    public BXReplenishmentFeedbackOptions() {
    }

    public List<BXReplenishFeedbackOption> getFeedbackOptions() {
        return feedbackOptions;
    }
}
