/*
 * Holds a snapshot of a checkout: cart, address, billing, promo codes, reward points and the
 * computed amounts. The fields are package-private, so only code in this package can set them, and
 * other code reads them through public getters with no setters. A few checks combine fields;
 * billingMethod, for example, prefers third-party billing over a card. The nested Wholesale and
 * Express types hold the per-fulfilment details reached through wholesaleSummary() and
 * expressSummary(). equals and hashCode use a fixed subset of the fields, so two summaries that
 * differ only in excluded fields count as equal.
 */
package com.beltanix.v2.checkout;

import com.beltanix.cart.Cart;
import com.beltanix.cartshared.CartShared;
import com.beltanix.model.bundles.BXBundle;
import com.beltanix.model.checkout.PromoCode;
import com.beltanix.model.order.BXPriceModifier;
import com.beltanix.model.order.BXPricingDisplay;
import com.beltanix.model.smartcart.BXSmartVariant;
import com.beltanix.v2.checkout.express.PhoneNumber;
import com.beltanix.v2.checkout.express.TipField;
import com.beltanix.v2.checkout.thirdpartybilling.ThirdPartyBillingStatus;
import com.beltanix.v2.express.DeliveryTime;

import java.util.List;

public final class CheckoutSummary {

    /**
     * Shared instance built by the implicit no-argument constructor, so every reference field is
     * null, every double is 0.0 and both flags are false; the null-checked helpers such as
     * isAddressSet, isBillingSet, isThirdPartyBillingSet and hasPricingDisplay return false on it,
     * and billingMethod returns null.
     */
    static final CheckoutSummary EMPTY = new CheckoutSummary();

    BXPricingDisplay pricingDisplay;
    List<BXSmartVariant> smartCartVariants;
    List<BXPriceModifier> priceModifiers;
    BillingInfo billing;
    Address address;
    ThirdPartyBillingStatus thirdPartyBilling;
    List<PromoCode> appliedPromoCodes;
    RewardPoints.Status rewardPoints;
    Cart cart;
    CartShared cartShared;
    BXBundle bundle;
    Wholesale wholesaleSummary;
    Express expressSummary;
    boolean hasWholesaleVariants;
    boolean hasExpressVariants;
    double deliveryCosts;
    double subtotal;
    double totalDiscount;
    double creditDeduction;
    double bottleDepositAmount;
    double totalPrice;
    double salesTaxCosts;

    /**
     * An address counts as set only when one is present and flagged as the default; a non-default
     * address is still returned by address().
     */
    public boolean isAddressSet() {
        return address != null && address.isDefault;
    }

    public Address address() {
        return address;
    }

    /**
     * Needs appliedPromoCodes to be non-null, unlike the other has-checks, which test for null
     * first; an empty list gives false.
     */
    public boolean hasAppliedPromoCodes() {
        return !appliedPromoCodes.isEmpty();
    }

    public List<PromoCode> appliedPromoCodes() {
        return appliedPromoCodes;
    }

    public boolean isAnyKindOfBillingSet() {
        return isBillingSet() || isThirdPartyBillingSet();
    }

    public boolean isBillingSet() {
        return billing != null && billing.isDefault();
    }

    /**
     * Returned even when it is not the default; isBillingSet is the check that also requires
     * isDefault().
     */
    public BillingInfo billing() {
        return billing;
    }

    /**
     * Returns null when neither kind of billing is set. When both are set, third-party billing
     * wins: a default card plus a third-party status with code 2 yields thirdPartyBilling.method.
     * BillingMethod.CREDIT_CARD comes back only when the card alone is set.
     */
    public BillingMethod billingMethod() {
        if (!isAnyKindOfBillingSet())
            return null;
        return isThirdPartyBillingSet() ? thirdPartyBilling.method : BillingMethod.CREDIT_CARD;
    }

    public boolean isThirdPartyBillingSet() {
        // Third-party billing counts as set only when its status code is exactly 2; any other code
        // is treated as not set.
        return thirdPartyBilling != null && thirdPartyBilling.statusCode == 2;
    }

    public ThirdPartyBillingStatus thirdPartyBilling() {
        return thirdPartyBilling;
    }

    public Cart cart() {
        return cart;
    }

    public CartShared cartShared() {
        return cartShared;
    }

    public BXBundle bundle() {
        return bundle;
    }

    public double deliveryCosts() {
        return deliveryCosts;
    }

    public double totalDiscount() {
        return totalDiscount;
    }

    public double creditDeduction() {
        return creditDeduction;
    }

    public double bottleDepositAmount() {
        return bottleDepositAmount;
    }

    public RewardPoints.Status rewardPoints() {
        return rewardPoints;
    }

    public double salesTaxCosts() {
        return salesTaxCosts;
    }

    public double totalPrice() {
        return totalPrice;
    }

    public double subtotal() {
        return subtotal;
    }

    public boolean hasWholesaleVariants() {
        return hasWholesaleVariants;
    }

    public Wholesale wholesaleSummary() {
        return wholesaleSummary;
    }

    public boolean hasExpressVariants() {
        return hasExpressVariants;
    }

    public Express expressSummary() {
        return expressSummary;
    }

    public BXPricingDisplay getPricingDisplay() {
        return pricingDisplay;
    }

    public boolean hasPricingDisplay() {
        // Null-safe at both levels and needs at least one line item, so a display whose line-item
        // list is null or empty reports false.
        return pricingDisplay != null
                && pricingDisplay.getLineItems() != null
                && pricingDisplay.getLineItems().size() > 0;
    }

    public boolean hasSmartVariants() {
        // Like hasPriceModifiers, treats a null list the same as an empty one.
        return smartCartVariants != null && smartCartVariants.size() > 0;
    }

    public boolean hasPriceModifiers() {
        return priceModifiers != null && priceModifiers.size() > 0;
    }

    /**
     * Compares 17 fields: both flags, five amounts and ten references. creditDeduction,
     * bottleDepositAmount, pricingDisplay, smartCartVariants and priceModifiers are left out.
     * Amounts use Double.compare, so NaN equals NaN while 0.0 differs from -0.0, which matches the
     * bit-based hashing in hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CheckoutSummary that = (CheckoutSummary) o;

        if (hasWholesaleVariants != that.hasWholesaleVariants) return false;
        if (hasExpressVariants != that.hasExpressVariants) return false;
        if (Double.compare(that.subtotal, subtotal) != 0) return false;
        if (Double.compare(that.deliveryCosts, deliveryCosts) != 0) return false;
        if (Double.compare(that.salesTaxCosts, salesTaxCosts) != 0) return false;
        if (Double.compare(that.totalDiscount, totalDiscount) != 0) return false;
        if (Double.compare(that.totalPrice, totalPrice) != 0) return false;
        // Each reference field here is dereferenced without a null check, so every one on this
        // side must be non-null once the identity check has been passed.
        if (!address.equals(that.address)) return false;
        if (!billing.equals(that.billing)) return false;
        if (!thirdPartyBilling.equals(that.thirdPartyBilling)) return false;
        if (!appliedPromoCodes.equals(that.appliedPromoCodes)) return false;
        if (!rewardPoints.equals(that.rewardPoints)) return false;
        if (!cart.equals(that.cart)) return false;
        if (!cartShared.equals(that.cartShared)) return false;
        if (!bundle.equals(that.bundle)) return false;
        if (!wholesaleSummary.equals(that.wholesaleSummary)) return false;
        return expressSummary.equals(that.expressSummary);

    }

    /**
     * Mixes exactly the fields that equals compares, so equal summaries always hash alike; each
     * step multiplies the running result by 31 and adds the next field's hash.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = address.hashCode();
        result = 31 * result + billing.hashCode();
        result = 31 * result + thirdPartyBilling.hashCode();
        result = 31 * result + appliedPromoCodes.hashCode();
        result = 31 * result + rewardPoints.hashCode();
        result = 31 * result + (hasWholesaleVariants ? 1 : 0);
        result = 31 * result + (hasExpressVariants ? 1 : 0);
        result = 31 * result + cart.hashCode();
        result = 31 * result + cartShared.hashCode();
        result = 31 * result + bundle.hashCode();
        // Folds the 64-bit pattern of each double into 32 bits by XOR-ing its high and low halves,
        // the same value Double.hashCode gives.
        temp = Double.doubleToLongBits(subtotal);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(deliveryCosts);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(salesTaxCosts);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(totalDiscount);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(totalPrice);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + wholesaleSummary.hashCode();
        result = 31 * result + expressSummary.hashCode();
        return result;
    }

    /**
     * Express fulfilment details (delivery price and time, subtotal, instructions, phone number
     * and tip), read through expressSummary().
     */
    public static final class Express {
        double deliveryPrice;
        DeliveryTime deliveryTime;
        double subtotal;
        String instructions;
        PhoneNumber phoneNumber;
        TipField.Tip tip;

        public double subtotal() {
            return subtotal;
        }

        public double deliveryPrice() {
            return deliveryPrice;
        }

        public DeliveryTime deliveryTime() {
            return deliveryTime;
        }

        public String instructions() {
            return instructions;
        }

        public PhoneNumber phoneNumber() {
            return phoneNumber;
        }

        public TipField.Tip tip() {
            return tip;
        }

        /**
         * tip, instructions and phoneNumber are dereferenced directly and must be non-null.
         * deliveryTime is null-safe, so two summaries with no delivery time are equal on that
         * field.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Express express = (Express) o;

            if (Double.compare(express.deliveryPrice, deliveryPrice) != 0) return false;
            if (Double.compare(express.subtotal, subtotal) != 0) return false;
            if (!tip.equals(express.tip)) return false;
            if (!instructions.equals(express.instructions)) return false;
            if (!phoneNumber.equals(express.phoneNumber)) return false;
            return !(deliveryTime != null ? !deliveryTime.equals(express.deliveryTime) : express.deliveryTime != null);

        }

        /**
         * Hashes the same six fields that equals compares, with a null deliveryTime contributing
         * 0.
         */
        @Override
        public int hashCode() {
            int result;
            long temp;
            result = instructions.hashCode();
            result = 31 * result + phoneNumber.hashCode();
            result = 31 * result + tip.hashCode();
            result = 31 * result + (deliveryTime != null ? deliveryTime.hashCode() : 0);
            temp = Double.doubleToLongBits(deliveryPrice);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(subtotal);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            return result;
        }

    }

    /**
     * Wholesale shipping details read through wholesaleSummary(); unlike Express, every reference
     * field here may be null in equals and hashCode.
     */
    public static final class Wholesale {
        String estimatedDeliveryTime;
        ShippingOption shippingOption;
        double shippingPrice;
        double subtotal;

        public String estimatedDeliveryTime() {
            return estimatedDeliveryTime;
        }

        public ShippingOption shippingOption() {
            return shippingOption;
        }

        public double shippingPrice() {
            return shippingPrice;
        }

        public double subtotal() {
            return subtotal;
        }


        /**
         * Reports false only when shippingOption is null; the price and time fields are not
         * consulted.
         */
        public boolean isShippingOptionSet() {
            return shippingOption != null;
        }

        /**
         * Two nulls count as equal for estimatedDeliveryTime and shippingOption; the doubles use
         * Double.compare as in the outer class.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Wholesale that = (Wholesale) o;

            if (Double.compare(that.subtotal, subtotal) != 0) return false;
            if (Double.compare(that.shippingPrice, shippingPrice) != 0) return false;
            if (estimatedDeliveryTime != null ? !estimatedDeliveryTime.equals(that.estimatedDeliveryTime) : that.estimatedDeliveryTime != null)
                return false;
            return !(shippingOption != null ? !shippingOption.equals(that.shippingOption) : that.shippingOption != null);

        }

        /**
         * Null reference fields add 0, which keeps the hash consistent with the null-tolerant
         * equals.
         */
        @Override
        public int hashCode() {
            int result;
            long temp;
            result = estimatedDeliveryTime != null ? estimatedDeliveryTime.hashCode() : 0;
            result = 31 * result + (shippingOption != null ? shippingOption.hashCode() : 0);
            temp = Double.doubleToLongBits(subtotal);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(shippingPrice);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            return result;
        }
    }
}
