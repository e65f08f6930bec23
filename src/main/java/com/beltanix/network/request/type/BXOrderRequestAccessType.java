/*
 * Request body for an order. It gathers the access token, the shipping address and billing info
 * ids, the tax amount and the chosen shipping option. It also holds the cart, wallet and Braintree
 * zero-payment data, a credit deduction and a payment method code. Every field is a plain property
 * except the cart, which is created on first read.
 */
package com.beltanix.network.request.type;

import com.beltanix.model.braintree.BXBraintreeZeroPaymentInfo;
import com.beltanix.model.cart.BXRootCartVariant;
import com.beltanix.model.google.BXGoogleWalletData;

public class BXOrderRequestAccessType {

    private String accessToken;
    private String shippingAddressId;
    private String billingInfoId;
    /**
     * When never set, the double fields read as 0.0, so an unset tax amount or credit deduction
     * cannot be told apart from a real zero.
     */
    private double taxAmount;
    private BXShippingOptionAccessType shippingSpeedOption;
    private BXRootCartVariant cart;
    private BXGoogleWalletData googleWalletData;
    private double creditDeduction;
    private BXBraintreeZeroPaymentInfo braintreeZeroPaymentInfo;

    /**
     * Reads as 0 if never set.
     */
    private int paymentMethod;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getShippingAddressId() {
        return shippingAddressId;
    }

    public void setShippingAddressId(String shippingAddressId) {
        this.shippingAddressId = shippingAddressId;
    }

    public String getBillingInfoId() {
        return billingInfoId;
    }

    public void setBillingInfoId(String billingInfoId) {
        this.billingInfoId = billingInfoId;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BXShippingOptionAccessType getShippingSpeedOption() {
        return shippingSpeedOption;
    }

    public void setShippingSpeedOption(BXShippingOptionAccessType shippingSpeedOption) {
        this.shippingSpeedOption = shippingSpeedOption;
    }

    public BXRootCartVariant getCart() {
        // Lazily creates an empty cart so callers can fill it through getCart() without a null
        // check; after setCart(null), the next read creates a fresh one.
        if(cart == null) {
            cart = new BXRootCartVariant();
        }
        return cart;
    }

    /**
     * Replaces the instance; references taken earlier from getCart() still point to the old cart.
     */
    public void setCart(BXRootCartVariant cart) {
        this.cart = cart;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public BXGoogleWalletData getGoogleWalletData() {
        return googleWalletData;
    }

    public void setGoogleWalletData(BXGoogleWalletData googleWalletData) {
        this.googleWalletData = googleWalletData;
    }

    public double getCreditDeduction() {
        return creditDeduction;
    }

    public void setCreditDeduction(double creditDeduction) {
        this.creditDeduction = creditDeduction;
    }

    public BXBraintreeZeroPaymentInfo getBraintreeZeroPaymentInfo() {
        return braintreeZeroPaymentInfo;
    }

    public void setBraintreeZeroPaymentInfo(BXBraintreeZeroPaymentInfo braintreeZeroPaymentInfo) {
        this.braintreeZeroPaymentInfo = braintreeZeroPaymentInfo;
    }
}
