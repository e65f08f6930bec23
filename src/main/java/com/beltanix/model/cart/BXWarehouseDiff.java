/*
 * Per-warehouse verification result that bundles the warehouse, its cart diffs and four optional
 * verification records, and turns them into yes/no checks. Every check reports no problem when its
 * record is missing, which for hasSpentEnough means true. The nested classes only carry values
 * behind getters, and BXShippingVerification alone fills a field lazily on read.
 * CartVerificationIssues reads the cart diffs and the free shipping price from here to build user
 * messages.
 */
package com.beltanix.model.cart;

import com.beltanix.model.BXBaseObject;
import com.beltanix.model.checkout.BXDeliveryData;
import com.beltanix.model.warehouse.BXWarehouse;

/**
 * Represents error state of specific field that should be displayed to user and
 * potentially fixed by them.
 */
public final class BXWarehouseDiff extends BXBaseObject {

    private BXCartDiff cartDiffs;
    private BXWarehouse warehouse;
    private BXSpendVerification spendVerification;
    private BXShippingVerification freeShippingVerification;
    private BXShippingPriceVerification shippingPriceDiffs;
    private BXExpressDeliveryTimeVerification expressDeliveryTimeVerification;

    public BXWarehouse getWarehouse() {
        return this.warehouse;
    }

    public BXCartDiff getCartDiffs() {
        return this.cartDiffs;
    }

    public BXSpendVerification getSpendVerification() {
        return this.spendVerification;
    }

    public BXShippingVerification getFreeShippingVerification() {
        return this.freeShippingVerification;
    }

    public BXShippingPriceVerification getShippingPriceDiffs() {
        return shippingPriceDiffs;
    }

    public BXExpressDeliveryTimeVerification getExpressDeliveryTimeVerification() {
        return expressDeliveryTimeVerification;
    }

    public boolean isUnavailableForExpressDelivery() {
        return expressDeliveryTimeVerification != null && expressDeliveryTimeVerification.isUnavailableForExpressDelivery();
    }

    public boolean hasRemovedExpressDeliveryTime() {
        return expressDeliveryTimeVerification != null && expressDeliveryTimeVerification.getRemovedExpressDeliveryTime() != null;
    }

    /**
     * Checks spend and returns TRUE if spend requirements is met
     *
     * @return boolean representing if minimum spend was met
     */
    public boolean hasSpentEnough() {
        // A missing spend record counts as met, so only an explicit false from the server reports
        // an unmet minimum.
        return spendVerification == null || spendVerification.getHasEnoughSpend();
    }

    /**
     * Checks cart eligibility for free shipping
     *
     * @return boolean representing if free shipping was met
     */
    public boolean doesNotQualifiesForFreeShipping() {
        // All four conditions must hold: a warehouse and a record are present, the qualify flag is
        // false (a null flag reads as false), and isQualifyIsSet is true. When qualifyIsSet is
        // absent, isQualifyIsSet falls back to the qualify flag itself. So with
        // qualifiesForFreeShipping false or null the result is false, and this check only fires
        // when the server sets qualifyIsSet explicitly.
        return warehouse != null && freeShippingVerification != null &&
               !freeShippingVerification.getQualifiesForFreeShipping() && freeShippingVerification.isQualifyIsSet();
    }

    /**
     * Checks whether shipping price is invalid
     *
     * @return boolean representing whether shipping price is invalid
     */
    public boolean isShippingPriceInvalid() {
        // Any one of the three server flags marks the price invalid; the client and server price
        // values themselves are not compared here.
        return shippingPriceDiffs != null && (
            shippingPriceDiffs.getShippingPriceChanged() || shippingPriceDiffs.isShippingPriceConfigDoesNotExist() ||
            shippingPriceDiffs.getShippingPriceNotInRange()
        );
    }

    /**
     * True when the express record marks the warehouse unavailable or names a removed delivery
     * time; false when there is no express record at all.
     */
    public boolean isExpressDeliveryTimeUnavailable() {
        return (isUnavailableForExpressDelivery() || hasRemovedExpressDeliveryTime());
    }

    /**
     * Details about spend verification
     */
    public static final class BXSpendVerification {

        private boolean hasEnoughSpend;
        private double minimumSpend;

        public boolean getHasEnoughSpend() {
            return this.hasEnoughSpend;
        }

        public double getMinimumSpend() {
            return this.minimumSpend;
        }
    }

    /**
     * Details about free shipping verification
     */
    public static final class BXShippingVerification {

        /**
         * Both flags are boxed so that an absent value stays null and can be told apart from an
         * explicit false.
         */
        private Boolean qualifyIsSet;
        private Boolean qualifiesForFreeShipping;
        /**
         * Kept as text, not a number; CartVerificationIssues puts it word for word into its free
         * shipping and free delivery messages and treats null or empty as no amount.
         */
        private String freeGroundShippingPrice;

        public String getFreeGroundShippingPrice() {
            return this.freeGroundShippingPrice;
        }

        public boolean getQualifiesForFreeShipping() {
            return qualifiesForFreeShipping != null ? qualifiesForFreeShipping : false;
        }

        public boolean isQualifyIsSet() {
            if (qualifyIsSet != null) {
                return qualifyIsSet;
            }
            // Computes the value and caches it in the field. A null qualifyIsSet is replaced by
            // whether qualifiesForFreeShipping is true, and later calls return that stored value.
            // Example: with both null, the first call stores false and returns it.
            return qualifyIsSet = qualifiesForFreeShipping != null && qualifiesForFreeShipping;
        }
    }

    /**
     * Details about shipping price verification
     */
    public static final class BXShippingPriceVerification {

        /**
         * Primitive flags default to false when never assigned.
         */
        private boolean shippingPriceConfigDoesNotExist;
        private boolean shippingPriceChanged;
        private boolean shippingPriceNotInRange;
        private double serverShippingPrice;
        private double clientShippingPrice;

        public boolean isShippingPriceConfigDoesNotExist() {
            return shippingPriceConfigDoesNotExist;
        }

        public boolean getShippingPriceChanged() {
            return shippingPriceChanged;
        }

        public boolean getShippingPriceNotInRange() {
            return shippingPriceNotInRange;
        }

        public double getServerShippingPrice() {
            return serverShippingPrice;
        }

        public double getClientShippingPrice() {
            return clientShippingPrice;
        }
    }

    /**
     * Details about express delivery time verification
     */
    public static final class BXExpressDeliveryTimeVerification {

        private BXDeliveryData removedExpressDeliveryTime;
        private boolean unavailableForExpressDelivery;
        /**
         * Not read by isShippingPriceInvalid, which looks only at the shipping price record.
         */
        private boolean shippingPriceChanged;

        public boolean isUnavailableForExpressDelivery() {
            return unavailableForExpressDelivery;
        }

        public boolean isShippingPriceChanged() {
            return shippingPriceChanged;
        }

        public BXDeliveryData getRemovedExpressDeliveryTime() {
            return removedExpressDeliveryTime;
        }

    }
}
