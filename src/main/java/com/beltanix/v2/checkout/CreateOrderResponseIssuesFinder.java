/*
 * Turns the server's order-creation response into the created order, or fails with the first
 * user-facing verification message found in the response. call runs as an RxJava map step and asks
 * getFirstErrorMessage for a message. That check looks at a main error message first, then
 * per-warehouse cart differences, then delivery problems, then a fixed series of response flags. A
 * non-null message is thrown as IssuesFoundException. Otherwise the potential reward credits are
 * copied onto the order, which is then returned.
 */
package com.beltanix.v2.checkout;

import com.beltanix.model.BaseData;
import com.beltanix.model.cart.BXCartDiff;
import com.beltanix.model.cart.BXDiff;
import com.beltanix.model.cart.BXWarehouseDiff;
import com.beltanix.model.cart.CartVerificationIssues;
import com.beltanix.model.cart.VerifyCartResponse;
import com.beltanix.model.order.BXCreateOrder;
import com.beltanix.network.retrofit.type.CreateOrderResponse;
import com.beltanix.network.retrofit.type.CreateOrderResponseData;
import com.beltanix.util.CollectionUtil;

import java.util.List;

import rx.functions.Func1;

final class CreateOrderResponseIssuesFinder implements Func1<BaseData<CreateOrderResponseData>, BXCreateOrder> {

    @Override
    public BXCreateOrder call(BaseData<CreateOrderResponseData> dataBaseData) {
        CreateOrderResponse createOrderResponse = dataBaseData.data.orderCreationResult;
        String firsErrorMessage = getFirstErrorMessage(createOrderResponse);
        // An exception thrown inside a Func1 reaches subscribers through onError, so the stream
        // emits no order when any issue is found.
        if (firsErrorMessage != null) throw new IssuesFoundException(firsErrorMessage);
        if (createOrderResponse != null) {
            // The reward-credit estimate is copied from the response wrapper onto the order, so
            // callers that hold only the returned order can still read it.
            createOrderResponse.order.potentialBoxedPlusRewardCredits = createOrderResponse.potentialBoxedPlusRewardCredits;
        }
        return createOrderResponse.order;
    }

    private boolean hasIssues(VerifyCartResponse response) {
        if (response.isExpressCheckoutAttemptNotAllowed()) return true;
        if (response.isGeoLocked()) return true;
        if (response.isDidRemoveAnyCode()) return true;
        if (response.isKillSwitchEnabled()) return true;
        if (response.isClientTaxAmountInvalid()) return true;
        if (response.isClientCreditDeductionInvalid()) return true;
        if (response.isRewardCreditDeductionInvalid()) return true;
        if (hasCartDiffIssues(response)) return true;
        if (hasDeliveryIssues(response)) return true;
        return false;
    }

    /**
     * Returns the message of the highest-priority issue, or null when none applies. The order of
     * the checks is the priority: a non-empty main error message hides every other issue, and the
     * flag-based issues are reported only when there is no cart-diff or delivery issue. Each issue
     * builds its text from the same response.
     */
    private String getFirstErrorMessage(VerifyCartResponse response) {
        if (response.mainErrorMessage != null && !response.mainErrorMessage.isEmpty())
            return CartVerificationIssues.MainError.errorMessage(response);
        if (getFirstCartDiffIssue(response) != null)
            return getFirstCartDiffIssue(response).errorMessage(response);
        if (getFirstDeliveryIssues(response) != null)
            return getFirstDeliveryIssues(response).errorMessage(response);
        if (response.isExpressCheckoutAttemptNotAllowed())
            return CartVerificationIssues.ExpressUnavailable.errorMessage(response);
        if (response.isGeoLocked())
            return CartVerificationIssues.GeoLocked.errorMessage(response);
        if (response.isDidRemoveAnyCode())
            return CartVerificationIssues.PromoCodeRemoved.errorMessage(response);
        if (response.isKillSwitchEnabled())
            return CartVerificationIssues.Killswitch.errorMessage(response);
        if (response.isClientTaxAmountInvalid())
            return CartVerificationIssues.TaxInvalid.errorMessage(response);
        if (response.isClientCreditDeductionInvalid())
            return CartVerificationIssues.CreditInvalid.errorMessage(response);
        if (response.isRewardCreditDeductionInvalid())
            return CartVerificationIssues.RewardInvalid.errorMessage(response);
        return null;
    }

    /**
     * Walks the warehouses in list order. The first flagged warehouse whose listed diffs include a
     * price or quantity change decides the result, and within it a price change beats a quantity
     * change. For example, if warehouse A lists only a quantity diff and a later warehouse B lists
     * a price diff, the result is VariantQuantityChange, because A is reached first.
     */
    private CartVerificationIssues getFirstCartDiffIssue(VerifyCartResponse response) {
        if (response.warehouseDiffs == null) return null;
        boolean hasDiffs = false;
        for (BXWarehouseDiff warehouseDiff : response.warehouseDiffs) {
            BXCartDiff cartDiffs = warehouseDiff.getCartDiffs();
            if (cartDiffs == null) continue;

            // Records flagged diffs even for warehouses whose list is null or empty, so the
            // fallback below still runs when no individual price or quantity change is found.
            hasDiffs |= cartDiffs.isHasDiffs();
            List<BXDiff> diffsList = cartDiffs.getDiffsList();
            if (cartDiffs.isHasDiffs() && !CollectionUtil.isEmpty(diffsList)) {
                boolean hasPriceDiff = false;
                boolean hasQuantityDiff = false;
                for (int i = 0; i < cartDiffs.getDiffsList().size(); i++) {
                    BXDiff bxDiff = diffsList.get(i);
                    if (bxDiff.getPrice() != null) {
                        hasPriceDiff = true;
                    }
                    if (bxDiff.getQuantity() != null) {
                        hasQuantityDiff = true;
                    }
                }
                if (hasPriceDiff) return CartVerificationIssues.VariantPriceChange;
                if (hasQuantityDiff) return CartVerificationIssues.VariantQuantityChange;
            }
        }
        // Reached only when some warehouse was flagged but none listed a price or quantity change.
        // The overall diffs are then checked in this order, with ReviewOther as the catch-all.
        // Client-only variants are reported with the same VariantsOutOfStock issue as out-of-stock
        // ones.
        if (hasDiffs) {
            if (response.overallDiffs.hasClientOutOfStockVariants())
                return CartVerificationIssues.VariantsOutOfStock;
            if (response.overallDiffs.hasClientDisabledVariants())
                return CartVerificationIssues.VariantsDisabled;
            if (response.overallDiffs.hasClientOnlyVariants())
                return CartVerificationIssues.VariantsOutOfStock;
            if (response.overallDiffs.hasClientExceededMaxCartQuantityVariants())
                return CartVerificationIssues.VariantsExceededMaxCartQuantity;
            return CartVerificationIssues.ReviewOther;
        }
        return null;
    }

    private boolean hasCartDiffIssues(VerifyCartResponse response) {
        if (response.warehouseDiffs == null) return false;
        List<BXWarehouseDiff> warehouseDiffs = response.warehouseDiffs;
        for (int i = 0; i < warehouseDiffs.size(); i++) {
            BXWarehouseDiff warehouseDiff = warehouseDiffs.get(i);
            BXCartDiff cartDiffs = warehouseDiff.getCartDiffs();
            if (cartDiffs != null && cartDiffs.isHasDiffs()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A response-level express delivery problem is reported before any warehouse is examined.
     * After that, each warehouse in order is checked for minimum spend, then shipping price, then
     * express delivery time, and the first failing check wins. For example, a first warehouse with
     * enough spend but an invalid shipping price returns ShippingPriceInvalid even if a later
     * warehouse has not met the minimum spend.
     */
    private CartVerificationIssues getFirstDeliveryIssues(VerifyCartResponse response) {
        if (response.isExpressDeliveryTimeUnavailable())
            return CartVerificationIssues.ExpressDeliveryTimeUnavailable;
        if (response.warehouseDiffs == null) return null;
        for (BXWarehouseDiff wd : response.warehouseDiffs) {
            if (!wd.hasSpentEnough()) return CartVerificationIssues.MinimumSpendNotMet;
            if (wd.isShippingPriceInvalid()) return CartVerificationIssues.ShippingPriceInvalid;
            if (wd.isExpressDeliveryTimeUnavailable())
                return CartVerificationIssues.ExpressDeliveryTimeUnavailable;
        }
        return null;
    }

    private boolean hasDeliveryIssues(VerifyCartResponse response) {
        if (response.isExpressDeliveryTimeUnavailable()) return true;
        if (response.warehouseDiffs == null) return false;
        for (BXWarehouseDiff wd : response.warehouseDiffs) {
            if (!wd.hasSpentEnough()) return true;
            if (wd.isShippingPriceInvalid()) return true;
            if (wd.isExpressDeliveryTimeUnavailable()) return true;
        }
        return false;
    }

    /**
     * Carries the message only in the public errorMessage field. The message is not passed to the
     * RuntimeException constructor, so getMessage() returns null and handlers must read
     * errorMessage.
     */
    public static class IssuesFoundException extends RuntimeException {

        public String errorMessage;

        public IssuesFoundException(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }
}
