/*
 * Read-only holder for replenishment feedback content: the replenishment entries, survey options
 * and personal info. Its fields have no setters and no defaults, so each getter returns null when
 * the source omitted that part.
 */
package com.beltanix.model.product.replenish;

import com.beltanix.model.user.BXPersonalInfo;
import com.beltanix.model.user.BXUserSurvey;

import java.io.Serializable;
import java.util.List;

public class BXReplenishmentFeedback implements Serializable {
    private List<BXVariantReplenish> replenishments;
    private List<BXUserSurvey> surveyOptions;
    private BXPersonalInfo personalInfo;

    public BXReplenishmentFeedback() {
    }

    public List<BXVariantReplenish> getReplenishments() {
        return replenishments;
    }

    public List<BXUserSurvey> getSurveyOptions() {
        return surveyOptions;
    }

    public BXPersonalInfo getPersonalInfo() {
        return personalInfo;
    }
}
