/*
 * Holds the pass state: an auto-renew flag, credit amount, member status, subscription id and
 * details, expiration and last payment verification dates, tier, preferred payment and redeemed
 * bonus strings. Every field is read-only through getters.
 */
package com.beltanix.model.boxedpass;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class BXBoxedPass implements Serializable {

    private boolean shouldAutoRenew;
    /**
     * getCreditAmount returns this as stored, unlike the bonus and tier amounts, which are divided
     * by 100.
     */
    private float creditAmount;
    private int memberStatus;
    private String subscriptionId;
    private Date expirationDate;
    private BXBoxedPassSubscription subscription;
    private Date lastPaymentVerifyDate;
    private BXBoxedPassTier tier;
    private BXBoxedPassPreferredPayment preferredPayment;
    private List<String> redeemedBonuses;

    public float getCreditAmount() {
        return creditAmount;
    }

    /**
     * Returns the preferred payment's billing info string, or null when no preferred payment is
     * set; there is no getter for preferredPayment itself.
     */
    public String getBillingInfoId() {
        if (preferredPayment != null) {
            return preferredPayment.getBillingInfo();
        }

        return null;
    }

    public int getMemberStatus() {
        return memberStatus;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public Date getLastPaymentVerifyDate() {
        return lastPaymentVerifyDate;
    }

    public boolean isShouldAutoRenew() {
        return shouldAutoRenew;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public BXBoxedPassTier getTier() {
        return tier;
    }

    public BXBoxedPassSubscription getSubscription() {
        return subscription;
    }

    public List<String> getRedeemedBonuses() {
        return redeemedBonuses;
    }
}
