/*
 * Holds the order data shared by the concrete order types, and leaves the pricing type to each
 * subclass through the PricingInfo parameter. JSON keys follow the field names, or the
 * @SerializedName value where one is given. Most members are plain getters. The derived checks
 * read stored state. Fulfillment tests compare fulfillmentStatus against BXOrderFulfillmentStatus
 * constants. The express helpers read either the status history list or the separately stored
 * current status. The promo and pricing-display helpers guard against null or empty lists. Besides
 * the public fields, only the sorted shipments, id and referrer token can be changed after
 * construction.
 */
package com.beltanix.model.order;

import com.beltanix.model.address.BXAddress;
import com.beltanix.model.billing.BXRootBillingInfo;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.checkout.BXShippingPriceConfig;
import com.beltanix.model.checkout.PromoCode;
import com.beltanix.model.shipment.BXShipment;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * PricingInfo fixes the concrete BXPriceInfo type that getPricingInfo returns. For example,
 * BXOrder binds BXOrderPriceInfo, so callers reach its adjusted totals without casting.
 */
public abstract class BXBaseOrder<PricingInfo extends BXPriceInfo> implements Serializable
{

    /**
     * Compared by getPromoCodeWithoutFreeShipping, which leaves out any entry whose code equals
     * this string exactly, with case significant.
     */
    private static final String PROMO_CODE_FREE_SHIPPING = "SHIPITFREE";

    /**
     * Read from and written to the JSON key _id.
     */
    @SerializedName("_id")
    private String id;

    private String gid;

    /**
     * Kept as a plain int, so it is not matched to BXOrderFinancialStatus automatically; compare
     * it with that enum's id values 0 to 3.
     */
    private int financialStatus;

    private BXOrderFulfillmentStatus fulfillmentStatus;

    private boolean isTestOrder;

    private String financialStatusDisplay;

    private String fulfillmentStatusDisplay;

    private BXShippingPriceConfig shippingPriceConfig;

    private PricingInfo pricingInfo;

    private BXPricingDisplay pricingDisplay;

    private BXRootBillingInfo billingInfo;

    private BXOrderDeliveryInformation deliveryInformation;

    private BXAddress shippingAddress;

    private List<BXShipment> shipments;

    /**
     * Holds cart variants rather than BXShipment entries, and is filled only through
     * setSortedShipments.
     */
    private List<BXCartVariant> sortedShipments;

    private String orderId;

    private List<PromoCode> promoCodes;

    private String braintreeTransactionId;

    private String fulfillerType;

    private String fulfillerOrderId;

    private Date updatedAt;

    private Date createdAt;

    private String warehouse;

    private int fulfillerOrderStatus;

    private String fulfillerOrderStatusDisplay;

    private int paymentMethod;

    private float rewardCreditsEarned;

    public boolean canCancel;

    private float loyaltyPointsPending;

    private float loyaltyPointsGranted;

    public String fulfillmentStatusClientDisplay;

    public String expressSpecialInstructions;

    private List<BXExpressOrderStatus> expressOrderStatus;

    /**
     * Kept separately from the expressOrderStatus list. isExpressCancelled reads this field, while
     * getDisplayExpressOrderStatus reads the list's last entry, so the two can disagree.
     */
    private BXExpressOrderStatus.ExpressOrderStatus currentExpressOrderStatus;

    private String buttonReferrerToken;

    public BXOrderDeliveryInformation getDeliveryInformation()
    {
        return deliveryInformation;
    }

    public void setSortedShipments(final List<BXCartVariant> sortedShipments)
    {
        this.sortedShipments = sortedShipments;
    }

    public List<BXCartVariant> getSortedShipments()
    {
        return sortedShipments;
    }

    /**
     * An empty list counts the same as null, so setting an empty list still reports false.
     */
    public boolean wereShipmentsSorted()
    {
        return null != sortedShipments && sortedShipments.size() != 0;
    }

    public Date getCreatedAt()
    {
        return createdAt;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id) { this.id = id; }

    public String getGid()
    {
        return gid;
    }

    public int getFinancialStatus()
    {
        return financialStatus;
    }

    public BXOrderFulfillmentStatus getFulfillmentStatus()
    {
        return fulfillmentStatus;
    }

    public boolean isTestOrder()
    {
        return isTestOrder;
    }

    public String getFinancialStatusDisplay()
    {
        return financialStatusDisplay;
    }

    public String getFulfillmentStatusDisplay()
    {
        return fulfillmentStatusDisplay;
    }

    public BXShippingPriceConfig getShippingPriceConfig()
    {
        return shippingPriceConfig;
    }

    /**
     * Declared final so subclasses cannot change where pricing comes from; only the generic type
     * varies.
     */
    public final PricingInfo getPricingInfo()
    {
        return pricingInfo;
    }

    public BXPricingDisplay getPricingDisplay()
    {
        return pricingDisplay;
    }

    public BXRootBillingInfo getBillingInfo()
    {
        return billingInfo;
    }

    public BXAddress getShippingAddress()
    {
        return shippingAddress;
    }

    public List<BXShipment> getShipments()
    {
        return shipments;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public List<PromoCode> getPromoCodes()
    {
        return promoCodes;
    }

    public String getBraintreeTransactionId() { return braintreeTransactionId; }

    public String getFulfillerType() { return fulfillerType; }

    public String getFulfillerOrderId() { return fulfillerOrderId; }

    public Date getUpdatedAt() { return updatedAt; }

    public String getWarehouse() { return warehouse; }

    public int getFulfillerOrderStatus() { return fulfillerOrderStatus; }

    public String getFulfillerOrderStatusDisplay() { return fulfillerOrderStatusDisplay; }

    public int getPaymentMethod() { return paymentMethod; }

    public float getRewardCreditsEarned() { return rewardCreditsEarned; }

    public float getLoyaltyPointsPending() { return loyaltyPointsPending; }

    public float getLoyaltyPointsGranted() { return loyaltyPointsGranted; }

    public List<BXExpressOrderStatus> getExpressOrderStatus() {
        return expressOrderStatus;
    }

    public BXExpressOrderStatus.ExpressOrderStatus getCurrentExpressOrderStatus() {
        return currentExpressOrderStatus;
    }

    public void  setButtonReferrerToken(final String buttonReferrerToken) { this.buttonReferrerToken = buttonReferrerToken; }

    public String getButtonReferrerToken() { return this.buttonReferrerToken; }

    /**
     * Always returns a new list, never null. A null promoCodes gives an empty list, and the
     * original list is not modified.
     */
    public List<PromoCode> getPromoCodeWithoutFreeShipping() {
        List<PromoCode> promoCodesLocal = new ArrayList<PromoCode>();
        if (promoCodes != null) {
            for (PromoCode promoCode : promoCodes) {
                // The constant is the receiver of equals, so a promo code whose code is null does
                // not throw here and is kept.
                if (!PROMO_CODE_FREE_SHIPPING.equals(promoCode.code)) {
                    promoCodesLocal.add(promoCode);
                }
            }
        }
        return promoCodesLocal;
    }

    /**
     * Uses list position, not updatedAt. For a history [NEW, RECEIVED, CANCELLED] it returns the
     * third entry's display, which BXExpressOrderStatus.getDisplay turns from "Cancelled" into
     * "Canceled". A null or empty list gives "".
     */
    public String getDisplayExpressOrderStatus() {
        if (this.getExpressOrderStatus()!=null && getExpressOrderStatus().size()>0)
        {
            BXExpressOrderStatus expressOrderStatus = this.getExpressOrderStatus().get(getExpressOrderStatus().size() - 1);
            return expressOrderStatus.getDisplay();
        }
        return "";
    }

    /**
     * Enum identity comparison, so it is false for a null status or for any other constant.
     */
    public boolean isOpen() {
        return fulfillmentStatus == BXOrderFulfillmentStatus.BXOrderFulfillmentStatusOpen;
    }

    public boolean isCancelled() {
        return fulfillmentStatus == BXOrderFulfillmentStatus.BXOrderFulfillmentStatusCancelled;
    }

    public boolean isDelivered() {
        return fulfillmentStatus == BXOrderFulfillmentStatus.BXOrderFulfillmentStatusDelivered;
    }

    /**
     * Reads currentExpressOrderStatus only; a CANCELLED entry in the history list alone does not
     * make this true.
     */
    public boolean isExpressCancelled() {
        return getCurrentExpressOrderStatus() == BXExpressOrderStatus.ExpressOrderStatus.EXPRESSORDERSTATUSCANCELLED;
    }

    /**
     * True only when the display, its line items, and at least one line item are all present.
     */
    public boolean hasPricingDisplay() {
        return getPricingDisplay() != null &&
               getPricingDisplay().getLineItems() != null &&
               getPricingDisplay().getLineItems().size() > 0;
    }

    public enum BXOrderFinancialStatus
    {
        BXOrderFinancialStatusCreated(0),
        BXOrderFinancialStatusAuthorized(1),
        BXOrderFinancialStatusSubmittedForSettlement(2),
        BXOrderFinancialStatusSettled(3);

        public final int id;

        BXOrderFinancialStatus(int id)
        {
            this.id = id;
        }
    }

    public enum BXOrderFulfillmentStatus
    {
        @SerializedName("0")  BXOrderFulfillmentStatusOpen,
        @SerializedName("1")  BXOrderFulfillmentStatusProcessing,
        @SerializedName("2")  BXOrderFulfillmentStatusShipped,
        @SerializedName("3")  BXOrderFulfillmentStatusErr,
        @SerializedName("4")  BXOrderFulfillmentStatusClosed,
        @SerializedName("5")  BXOrderFulfillmentStatusDelivered,
        @SerializedName("6")  BXOrderFulfillmentStatusCancelled,
        @SerializedName("7")  BXOrderFulfillmentStatusQueue,
        @SerializedName("8")  BXOrderFulfillmentStatusFraudQueue,
        @SerializedName("9")  BXOrderFulfillmentStatusCheckingFraud,
        @SerializedName("10") BXOrderFulfillmentStatusFulfillmentQueue
    }
}
