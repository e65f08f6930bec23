/*
 * Holds one server cart verification result (issue flags, diffs, the primary issue and the full
 * issue list, express delivery times and the raw response) and turns it into error messages for
 * the shared verifier. The constructor normalises its inputs before anything reads them: a
 * checkout-info update is dropped when a cart diff issue is set, diffs is never null, and
 * hasIssues is forced to true when a diff or checkout flag is set. All fields are final, so a
 * built instance does not change.
 */
package com.beltanix.cart;

import com.beltanix.cartshared.CartSharedVerifier;
import com.beltanix.model.cart.BXDiff;
import com.beltanix.model.cart.BXExpressDeliveryTimes;
import com.beltanix.model.cart.CartVerificationIssues;
import com.beltanix.model.cart.VerifyCartResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Stores the verification of cart details received from server.
 */
public final class CartVerification implements CartSharedVerifier.CartSharedVerificationResponse {

    private final boolean hasIssues;
    private final boolean hasCartDiffIssue;
    private final boolean geoLocked;
    private final boolean requiresCheckoutInfoUpdate;
    private final List<BXDiff> diffs;
    private final CartVerificationIssues issue;
    private final List<CartVerificationIssues> issues;
    private final BXExpressDeliveryTimes expressDeliveryTimes;
    private final VerifyCartResponse cartData;

    public CartVerification(boolean hasIssues,
                            boolean hasCartDiffIssue,
                            boolean requiresCheckoutInfoUpdate,
                            CartVerificationIssues issue,
                            List<BXDiff> diffs,
                            boolean geoLocked,
                            BXExpressDeliveryTimes expressDeliveryTimes,
                            VerifyCartResponse cartData,
                            List<CartVerificationIssues> issues) {
        this.hasCartDiffIssue = hasCartDiffIssue;
        this.geoLocked = geoLocked;
        // A cart diff takes precedence: for example hasCartDiffIssue=true with
        // requiresCheckoutInfoUpdate=true stores false here, so observers branch to the diff case
        // only.
        this.requiresCheckoutInfoUpdate = !hasCartDiffIssue && requiresCheckoutInfoUpdate;
        // A null list becomes the empty list, so hasDiffs and getMessageList can call isEmpty
        // without a null check; callers get a read-only view otherwise.
        this.diffs = diffs == null ? Collections.<BXDiff>emptyList() : Collections.unmodifiableList(diffs);
        this.issue = issue;
        this.expressDeliveryTimes = expressDeliveryTimes;
        this.cartData = cartData;
        this.issues = issues;
        // This reads the raw parameter, so a checkout-info flag still forces hasIssues to true
        // even when the previous lines stored false for it because of a diff.
        if ((!hasIssues && hasCartDiffIssue) || (!hasIssues && requiresCheckoutInfoUpdate)) {
            // Safety override when an issue flag is set but hasIssues is not.
            this.hasIssues = true;
            Timber.e("hasIssues == false even though there are one or more" +
                            " issues are set: hasCartDiffIssue, requiresCheckoutInfoUpdate, issue."
            );
        } else {
            this.hasIssues = hasIssues;
        }
        // This tests the passed-in hasIssues, not the field, so a value forced to true above with
        // a null issue does not throw; only a caller that reports issues without naming one fails
        // here.
        if (hasIssues && issue == null) {
            throw new IllegalStateException("issue == null when hasIssues == true");
        }
    }

    public boolean hasIssues() {
        return hasIssues;
    }

    public boolean hasMainError(){
        return  cartData != null &&
                cartData.mainErrorMessage != null &&
                !cartData.mainErrorMessage.isEmpty();
    }

    public boolean hasCartDiffIssue() {
        return hasCartDiffIssue;
    }

    public boolean hasGeoLockedIssue(){
        return geoLocked;
    }

    public boolean isCheckoutInfoUpdateRequired() {
        return requiresCheckoutInfoUpdate;
    }

    public boolean hasDiffs() {
        return !diffs.isEmpty();
    }

    public List<BXDiff> diffs() {
        return diffs;
    }

    public CartVerificationIssues issue() {
        return issue;
    }

    public List<CartVerificationIssues> getIssues() {
        return issues;
    }

    public BXExpressDeliveryTimes expressDeliveryTimes() {
        return expressDeliveryTimes;
    }

    public VerifyCartResponse cartData(){return cartData;}

    /**
     * One error message per issue, in issue order; issues without a message are left out. The
     * primary diff issue names the first variant it concerns.
     */
    @Override
    public List<CartSharedVerifier.CartSharedVerificationException.Message> getMessageList() {
        List<CartSharedVerifier.CartSharedVerificationException.Message> messages = new ArrayList<>();
        // issues is stored exactly as given and may be null, in which case the result is an empty,
        // mutable list.
        if (issues == null) {
            return messages;
        }
        for (CartVerificationIssues each : issues) {
            String text;
            try {
                text = each.errorMessage(cartData);
            } catch (IllegalStateException noMessage) {
                // issues such as ReviewOther carry no message of their own
                continue;
            }
            if (text == null || text.isEmpty()) {
                continue;
            }
            // Only an entry that is the same object as the primary issue gets the first diff;
            // every other entry, and any entry when diffs is empty, gets null.
            BXDiff diff = each == issue && !diffs.isEmpty() ? diffs.get(0) : null;
            messages.add(new CartSharedVerifier.CartSharedVerificationException.Message(text, true,
                    diff != null && diff.getVariant() != null ? diff.getVariant().getVariant() : null, null));
        }
        return messages;
    }
}
