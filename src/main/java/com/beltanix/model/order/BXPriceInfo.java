/*
 * Order-level price totals and deductions stored as doubles, along with promo code strings and
 * price modifiers. Two getters derive sums from the stored fields.
 */
package com.beltanix.model.order;

import java.io.Serializable;
import java.util.List;

public class BXPriceInfo implements Serializable
{
    private static final long serialVersionUID = 5040230836214808651L;

    private List<String> promoCodes;

    private double variantsSubtotalPrice;

    private double shippingPrice;

    private double totalPrice;

    private double taxAmount;

    private double promoDiscount;

    private double creditDeduction;

    private double rewardDeduction;

    private double appliedRewardCredit;

    private double expressDeliveryPrice;

    private double tipAmount;

    private double settlementAmount;

    /**
     * settlementAmount defaults to 0, so read this flag to tell an assigned value from that
     * default.
     */
    private boolean settlementAmountAssigned;

    private List<BXPriceModifier> priceModifiers;

    private double bottleDepositAmount;

    private double boxedPassDeduction;

    public List<String> getPromoCodes()
    {
        return promoCodes;
    }

    public double getVariantsSubtotalPrice() {
        return variantsSubtotalPrice;
    }

    public double getShippingPrice() {
        return shippingPrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public double getPromoDiscount() {
        return promoDiscount;
    }

    public double getCreditDeduction() {
        return creditDeduction;
    }

    public double getRewardDeduction() {
        return rewardDeduction;
    }

    public double getAppliedRewardCredit() {
        return appliedRewardCredit;
    }

    public double getExpressDeliveryPrice() { return expressDeliveryPrice; }

    public double getTipAmount() { return tipAmount; }

    public double getSettlementAmount() { return settlementAmount; }

    public boolean isSettlementAmountAssigned() { return settlementAmountAssigned; }

    /**
     * Sums only credit, reward and promo deductions, leaving out appliedRewardCredit,
     * boxedPassDeduction and the bottle deposit. For example, 5.0 + 2.5 + 10.0 gives 17.5.
     */
    public double getDeductionsTotal() {
        return creditDeduction + rewardDeduction + promoDiscount;
    }

    /**
     * Adds the raw shipping and express delivery prices, so 5.0 + 3.5 gives 8.5. The adjustments
     * in BXOrderPriceInfo are not applied here.
     */
    public double getShippingPriceTotal() {
        return shippingPrice + expressDeliveryPrice;
    }

    public double getBottleDepositAmount() {
        return bottleDepositAmount;
    }

    public List<BXPriceModifier> getPriceModifiers() {
        return priceModifiers;
    }

    public double getBoxedPassDeduction() {
        return boxedPassDeduction;
    }
}
