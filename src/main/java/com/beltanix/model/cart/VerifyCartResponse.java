/*
 * Bundles the server's answer to a cart verification: the returned server cart, one optional
 * result object per check (geo lock, order switch, promo codes, tax, credit, rewards, express
 * checkout), overall and per-warehouse diffs, and a main error message. All fields are final and
 * set only by the constructor, so an instance is read-only once built. The boolean accessors wrap
 * each nested result so that a missing check reads as false, or as zero credit, instead of
 * throwing. Callers can branch on these flags without testing each field for null.
 */
package com.beltanix.model.cart;

import com.beltanix.model.clientconfig.BXGeoLockInfo;
import com.beltanix.network.request.type.BXTaxVerification;

import java.util.List;

public class VerifyCartResponse {

    /**
     * Any of the verification fields below may be null when the server did not report that check;
     * the accessors further down account for that.
     */
    public final BXServerCart serverCart;
    public final BXGeoLockInfo geoLockVerification;
    public final OrderVerification ordersDisabledVerification;
    public final PromoCodeVerification promoCodeVerification;
    public final BXTaxVerification taxVerification;
    public final CreditVerification creditVerification;
    public final RewardVerification rewardVerification;
    public final BXOverallDiff overallDiffs;
    public final ExpressVerification expressVerification;
    /**
     * Per-warehouse diffs are stored as the exact list reference passed in; no accessor is defined
     * for this field, so callers read it directly.
     */
    public final List<BXWarehouseDiff> warehouseDiffs;
    public final String mainErrorMessage;
    /**
     * Boxed Boolean, so it can be null as well as true or false; unboxing a null value in a
     * condition throws NullPointerException.
     */
    public final Boolean showOnlyMainErrorMessage;

    public VerifyCartResponse(BXServerCart serverCart, BXGeoLockInfo geoLockVerification, OrderVerification ordersDisabledVerification,
                              PromoCodeVerification promoCodeVerification, BXTaxVerification taxVerification, CreditVerification creditVerification,
                              RewardVerification rewardVerification, BXOverallDiff overallDiffs, ExpressVerification expressVerification,
                              List<BXWarehouseDiff> warehouseDiffs, String mainErrorMessage, Boolean showOnlyMainErrorMessage) {
        this.serverCart = serverCart;
        this.geoLockVerification = geoLockVerification;
        this.ordersDisabledVerification = ordersDisabledVerification;
        this.promoCodeVerification = promoCodeVerification;
        this.taxVerification = taxVerification;
        this.creditVerification = creditVerification;
        this.rewardVerification = rewardVerification;
        this.overallDiffs = overallDiffs;
        this.expressVerification = expressVerification;
        this.warehouseDiffs = warehouseDiffs;
        this.mainErrorMessage = mainErrorMessage;
        this.showOnlyMainErrorMessage = showOnlyMainErrorMessage;
    }

    /**
     * Returns the credit carried by the reward result, or 0 when there is none. For example,
     * rewardVerification holding 12.5 gives 12.5, and a null rewardVerification gives 0.
     */
    public float getCurrentUserCredit() {
        return (rewardVerification != null) ? rewardVerification.currentUserCredit : 0;
    }
    /**
     * Each of the following flag accessors short-circuits on a null result object, so a check the
     * server left out counts as false.
     */
    public boolean isExpressCheckoutAttemptNotAllowed() {
        return expressVerification != null && expressVerification.expressCheckoutAttemptNotAllowed;
    }
    public boolean isGeoLocked() {
        // Delegates to the geo-lock object's getter, not to a field, so any logic inside
        // getIsGeoLocked applies here.
        return geoLockVerification != null && geoLockVerification.getIsGeoLocked();
    }
    public boolean isDidRemoveAnyCode() {
        return promoCodeVerification != null && promoCodeVerification.didRemoveAnyCode;
    }
    public boolean isKillSwitchEnabled() {
        // True only when the order verification is present and its enabled flag is set.
        return ordersDisabledVerification != null && ordersDisabledVerification.enabled;
    }
    public boolean isClientTaxAmountInvalid() {
        // The answer comes from a method call on the tax verification object, not from a stored
        // flag.
        return taxVerification != null && taxVerification.clientTaxAmountInvalid();
    }
    public boolean isClientCreditDeductionInvalid() {
        return creditVerification != null && creditVerification.clientCreditDeductionInvalid;
    }
    public boolean isRewardCreditDeductionInvalid() {
        return rewardVerification != null && rewardVerification.rewardCreditDeductionInvalid;
    }
    public boolean isExpressDeliveryTimeUnavailable() {
        // Reads the overall diffs instead of expressVerification. A null overallDiffs gives false.
        return overallDiffs != null && overallDiffs.isHasAnyUnavailableForExpressDelivery();
    }

    public String getMainErrorMessage() {
        return mainErrorMessage;
    }

    /**
     * Passes the boxed value through unchanged, so null stays null.
     */
    public Boolean getShowOnlyMainErrorMessage() {
        return showOnlyMainErrorMessage;
    }

    /**
     * Each nested result pairs a flag with a message string set in the constructor and never
     * changed.
     */
    public static final class OrderVerification {
        public final boolean enabled;
        public final String message;

        public OrderVerification(boolean enabled, String message) {
            this.enabled = enabled;
            this.message = message;
        }
    }


    /**
     * removedCodes is stored as the given reference. didRemoveAnyCode is a separate flag, and no
     * code here checks it against that list.
     */
    public static final class PromoCodeVerification {
        public final boolean didRemoveAnyCode;
        public final List<String> removedCodes;
        public final String overrideErrorMessage;

        public PromoCodeVerification(boolean didRemoveAnyCode, List<String> removedCodes, String overrideErrorMessage) {
            this.didRemoveAnyCode = didRemoveAnyCode;
            this.removedCodes = removedCodes;
            this.overrideErrorMessage = overrideErrorMessage;
        }
    }

    public static final class CreditVerification {

        public final boolean clientCreditDeductionInvalid;
        public final String overrideErrorMessage;

        public CreditVerification(boolean clientCreditDeductionInvalid, String overrideErrorMessage) {
            this.clientCreditDeductionInvalid = clientCreditDeductionInvalid;
            this.overrideErrorMessage = overrideErrorMessage;
        }
    }

    /**
     * Carries both the reward validity flag and the user's current credit, which
     * getCurrentUserCredit reads.
     */
    public static final class RewardVerification {

        public final boolean rewardCreditDeductionInvalid;
        public final float currentUserCredit;
        public final String overrideErrorMessage;

        public RewardVerification(boolean rewardCreditDeductionInvalid, float currentUserCredit, String overrideErrorMessage) {
            this.rewardCreditDeductionInvalid = rewardCreditDeductionInvalid;
            this.currentUserCredit = currentUserCredit;
            this.overrideErrorMessage = overrideErrorMessage;
        }
    }

    public static final class ExpressVerification {

        public final boolean expressCheckoutAttemptNotAllowed;
        public final String overrideErrorMessage;

        public ExpressVerification(boolean expressCheckoutAttemptNotAllowed, String overrideErrorMessage) {
            this.expressCheckoutAttemptNotAllowed = expressCheckoutAttemptNotAllowed;
            this.overrideErrorMessage = overrideErrorMessage;
        }
    }
}
