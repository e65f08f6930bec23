/*
 * One replenishment record for a variant, holding scores, an urgency level with display text, and
 * the user's interaction status and feedback, plus nested classes that carry a status or a set of
 * feedback values. Deserialization fills the fields. Urgency, its display text, interaction
 * status, feedback and the hidden flag also have setters, so callers can change them after
 * loading.
 */
package com.beltanix.model.product.replenish;

import com.beltanix.model.variant.BXVariant;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BXVariantReplenish implements Serializable {
    @SerializedName("_id")
    private String id;
    private BXVariant variant;
    private int replenishmentUrgency;
    private float replenishProbability;
    private float replenishProbabilityAdjusted;
    private long predictedRepurchaseTimestamp;
    private String importModelVersion;
    private String replenishmentUrgencyDisplay;
    /**
     * Stays null until deserialization or setUserInteractStatus assigns it, so callers must handle
     * null as well as the three enum values.
     */
    private VariantReplenishmentStatus userInteractStatus;
    /**
     * setUserReplenishmentFeedback accepts any int; no range is enforced here.
     */
    private int userReplenishmentFeedback;
    /**
     * Starts false and changes only through setHidden or deserialization.
     */
    private boolean isHidden = false;


    public BXVariantReplenish() {
    }

    public String getId() {
        return id;
    }

    public BXVariant getVariant() {
        return variant;
    }

    public int getReplenishmentUrgency() {
        return replenishmentUrgency;
    }

    public String getReplenishmentUrgencyDisplay() {
        return replenishmentUrgencyDisplay;
    }

    public VariantReplenishmentStatus getUserInteractStatus() {
        return userInteractStatus;
    }

    public int getUserReplenishmentFeedback() {
        return userReplenishmentFeedback;
    }

    public long getPredictedRepurchaseTimestamp() {
        return predictedRepurchaseTimestamp;
    }

    public String getImportModelVersion() {
        return importModelVersion;
    }

    public float getReplenishProbability() {
        return replenishProbability;
    }

    public float getReplenishProbabilityAdjusted() {
        return replenishProbabilityAdjusted;
    }

    public void setReplenishmentUrgency(int replenishmentUrgency) {
        this.replenishmentUrgency = replenishmentUrgency;
    }

    public void setReplenishmentUrgencyDisplay(String replenishmentUrgencyDisplay) {
        this.replenishmentUrgencyDisplay = replenishmentUrgencyDisplay;
    }

    public void setUserInteractStatus(VariantReplenishmentStatus userInteractStatus) {
        this.userInteractStatus = userInteractStatus;
    }


    public void setUserReplenishmentFeedback(int userReplenishmentFeedback) {
        this.userReplenishmentFeedback = userReplenishmentFeedback;
    }

    /**
     * Its only field has no getter, so the status is visible only when the object is serialized.
     */
    public static class UserInteractionBody implements Serializable {
        private int status;

        public UserInteractionBody(int status) {
            this.status = status;
        }
    }

    /**
     * Pairs a replenishment id with an integer feedback value; like UserInteractionBody it exposes
     * nothing but its constructor.
     */
    public static class ReplenishmentFeedback implements Serializable {
        private String replenishmentId;
        private int feedback;

        public ReplenishmentFeedback(String replenishmentId, int feedback) {
            this.replenishmentId = replenishmentId;
            this.feedback = feedback;
        }
    }

    /**
     * Keeps the given list reference as is, without copying, under the field name feedbackUpdates.
     */
    public static class ReplenishmentFeedbackUpdateBody implements Serializable {
        private List<ReplenishmentFeedback> feedbackUpdates;

        public ReplenishmentFeedbackUpdateBody(List<ReplenishmentFeedback> feedbackUpdates) {
            this.feedbackUpdates = feedbackUpdates;
        }
    }

    /**
     * enum for user interact status
     */
    public enum VariantReplenishmentStatus {
        VariantReplenishmentStatusNoInteraction,
        VariantReplenishmentStatusSnoozed,
        VariantReplenishmentStatusNotInterested,
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }
}
