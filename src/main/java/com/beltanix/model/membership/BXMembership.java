/*
 * Serializable membership state as parsed from a response: a status code, the next charge price
 * and date, auto-renew and trial flags, and the preferred payment. Getters expose the fields
 * read-only, except populatedBillingInfo, which is public and can be written directly.
 */
package com.beltanix.model.membership;

import com.beltanix.model.billing.BXRootBillingInfo;

import java.io.Serializable;
import java.util.Date;

public class BXMembership implements Serializable {

    private int memberStatus;
    /**
     * Stored as a float, so a price such as 9.99 is held only approximately.
     */
    private float nextChargePrice;
    private Date nextChargeDate;
    private BXMembershipPreferredPayment preferredPayment;
    private boolean willAutoRenew;
    private boolean allowTrialEnroll;
    private int trialExpiryInDays;
    private boolean thestralOverride;

    public int getMemberStatus() {
        return memberStatus;
    }

    public Date getNextChargeDate() {
        return nextChargeDate;
    }

    public float getNextChargePrice() {
        return nextChargePrice;
    }

    /**
     * Reads the id through the nested preferred payment and returns null when no preferred payment
     * was parsed.
     */
    public String getBillingInfoId() {
        return preferredPayment != null ?
                preferredPayment.getBillingInfo() :
                null;
    }

    public boolean isWillAutoRenew() {
        return willAutoRenew;
    }

    public boolean isAllowTrialEnroll() {
        return allowTrialEnroll;
    }

    public int getTrialExpiryInDays() {
        return trialExpiryInDays;
    }

    public boolean isThestralOverride() {
        return thestralOverride;
    }

    public BXRootBillingInfo populatedBillingInfo;
    
}
