/*
 * Carries the server's answer to an order-creation request. It passes every cart-verification
 * result straight to VerifyCartResponse in the same order, and adds the created order and a
 * reward-credit figure.
 */
package com.beltanix.network.retrofit.type;

import com.beltanix.model.cart.BXOverallDiff;
import com.beltanix.model.cart.BXServerCart;
import com.beltanix.model.cart.BXWarehouseDiff;
import com.beltanix.model.cart.VerifyCartResponse;
import com.beltanix.model.clientconfig.BXGeoLockInfo;
import com.beltanix.model.order.BXCreateOrder;
import com.beltanix.network.request.type.BXTaxVerification;

import java.util.List;

public class CreateOrderResponse extends VerifyCartResponse {
    public final BXCreateOrder order;
    /**
     * Not final and not set by the constructor, so it stays 0.0 unless it is assigned later.
     */
    public float potentialBoxedPlusRewardCredits;

    public CreateOrderResponse(BXServerCart cart,
                               BXGeoLockInfo geoLockInfo,
                               OrderVerification ordersDisabled,
                               PromoCodeVerification promoCode,
                               BXTaxVerification tax,
                               CreditVerification credit,
                               RewardVerification reward,
                               BXOverallDiff overallDiffs,
                               ExpressVerification express,
                               List<BXWarehouseDiff> warehouseDiffs,
                               String mainErrorMessage,
                               Boolean showMainErrorMessageOnly,
                               BXCreateOrder order) {
        super(cart, geoLockInfo, ordersDisabled, promoCode, tax, credit, reward, overallDiffs, express, warehouseDiffs, mainErrorMessage, showMainErrorMessageOnly);
        // Stored without a check, so it may be null.
        this.order = order;
    }
}
