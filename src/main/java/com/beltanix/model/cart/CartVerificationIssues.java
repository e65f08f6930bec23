/*
 * Catalogue of the problems a cart verification can report, each constant carrying a bitmask of
 * groups and, for most, a fixed user message. Callers test membership with isPartOfGroup and then
 * ask for the matching data: errorMessage for any issue, and cartDiff plus cartDiffMessage for
 * CART_DIFF issues, which throw IllegalStateException for any other group. Constants override
 * these methods to read a VerifyCartResponse, pulling ids from its overall diffs, entries from its
 * warehouse diff list, or server override texts from its verification records. Two constants also
 * use the application-wide warehouse manager to tell wholesale and express warehouses apart.
 */
package com.beltanix.model.cart;

import com.beltanix.BXApplication;
import com.beltanix.manager.BXWarehouseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum CartVerificationIssues {
    /**
     * Issues related to generic errors of cart review.  This will likely never be associated with an field as this is
     * not general enough.
     */
    MainError(Group.CART_REVIEW) {
        // MainError has no fixed message, so the base method would throw; this override returns
        // null instead when the response or its text is missing or empty.
        @Override
        public String errorMessage(VerifyCartResponse verifyCartResponse) {
            // Main error message not allowed to be empty or null.
            return verifyCartResponse == null || verifyCartResponse.mainErrorMessage == null
                   || verifyCartResponse.mainErrorMessage.isEmpty() ? null : verifyCartResponse.mainErrorMessage;

        }
    },

    /**
     * Issues requiring correction of products in cart
     */
    VariantsDisabled(Group.CART_REVIEW | Group.CART_DIFF, "It looks like some products in your cart are no longer available and have been removed.") {
        // Needs a non-null response, overallDiffs and disabled-variant list. Each id becomes a
        // diff marked removed, in list order, with duplicates kept. Example: ids "a" and "b" give
        // two removed diffs.
        @Override
        public List<BXDiff> cartDiff(VerifyCartResponse verifyCartResponse) {
            List<String> clientDisabledVariants = verifyCartResponse.overallDiffs.getClientDisabledVariants();

            int count = clientDisabledVariants.size();
            List<BXDiff> clientDisabledDiffs = new ArrayList<>(count);

            for (int i = 0; i < count; i++) {
                String clientDisabledVariant = clientDisabledVariants.get(i);
                BXDiff cartDiff = new BXDiff();
                cartDiff.setVariantId(clientDisabledVariant);
                cartDiff.setRemoved(true);
                clientDisabledDiffs.add(cartDiff);
            }

            return clientDisabledDiffs;
        }

        @Override
        public String cartDiffMessage() {
            return "The following products are no longer available and have been removed from the cart.";
        }
    },
    VariantsOutOfStock(Group.CART_REVIEW | Group.CART_DIFF, "It looks like some products in your cart are out of stock and have been removed.") {
        // Works like the disabled mapping, and adds replacements: the replaceable list is scanned
        // once for each out-of-stock id, and entries with a null variant are skipped. An id with
        // no matching entry gets no replacements added.
        @Override
        public List<BXDiff> cartDiff(VerifyCartResponse verifyCartResponse) {
            List<String> clientOutOfStockVariants = verifyCartResponse.overallDiffs.getClientOutOfStockVariants();
            int count = clientOutOfStockVariants.size();
            List<BXDiff> clientOutOfStockDiffs = new ArrayList<>(count);

            for (int i = 0; i < count ; i++) {
                String clientOutOfStockVariant = clientOutOfStockVariants.get(i);
                BXDiff cartDiff = new BXDiff();
                cartDiff.setVariantId(clientOutOfStockVariant);
                cartDiff.setRemoved(true);

                // Attach the replacements offered for the first matching out of stock variant
                if (verifyCartResponse.overallDiffs.hasClientReplaceableVariants()) {
                    for (BXCartDiffReplaceableVariant replaceableVariant: verifyCartResponse.overallDiffs.getClientReplaceableVariants()) {
                        if (replaceableVariant.getVariant() != null && replaceableVariant.getVariant().equals(clientOutOfStockVariant)) {
                            // getReplaceableVariants must return a modifiable collection, because
                            // replacements are appended to it in place.
                            cartDiff.getReplaceableVariants().addAll(replaceableVariant.getReplacements());
                            break;
                        }
                    }
                }

                clientOutOfStockDiffs.add(cartDiff);
            }

            return clientOutOfStockDiffs;
        }

        @Override
        public String cartDiffMessage() {
            return "The following products are out of stock and have been removed from the cart.";
        }
    },
    VariantPriceChange(Group.CART_REVIEW | Group.CART_DIFF, "It looks like the price of an item in your cart was recently updated. Please reconfirm that everything looks okay.") {
        @Override
        public List<BXDiff> cartDiff(VerifyCartResponse verifyCartResponse) {
            // Warehouse diffs without cart diffs are skipped. Only entries with a non-null price
            // are copied, and the new diff holds just the id and the price.
            List<BXWarehouseDiff> cartWarehousesDifferences = verifyCartResponse.warehouseDiffs;
            int count = cartWarehousesDifferences.size();
            // The capacity of four per warehouse only sets the initial size; the list grows past
            // it as needed.
            List<BXDiff> priceChangedDiffs = new ArrayList<>(count*4);

            // Diffs are not merged across warehouses, so a variant changed in two warehouses
            // yields two entries. A diff that has both a price and a quantity also appears in
            // VariantQuantityChange's list. warehouseDiffs must be non-null.
            for (int i = 0; i < count; i++) {
                if (cartWarehousesDifferences.get(i).getCartDiffs() == null) continue;
                List<BXDiff> cartDifferences = cartWarehousesDifferences.get(i).getCartDiffs().getDiffsList();
                int cartDifferencesListLength = cartDifferences.size();
                for (int j = 0; j < cartDifferencesListLength; j++) {
                    if (cartDifferences.get(j).getPrice() != null) {
                        BXDiff cartDiff = new BXDiff();
                        cartDiff.setVariantId(cartDifferences.get(j).getVariantId());
                        cartDiff.setPrice(cartDifferences.get(j).getPrice());
                        priceChangedDiffs.add(cartDiff);
                    }
                }
            }

            return priceChangedDiffs;
        }

        @Override
        public String cartDiffMessage() {
            return "It looks like the price of an item in your cart was recently updated.";
        }
    },
    VariantQuantityChange(Group.CART_REVIEW | Group.CART_DIFF, "It looks like the quantity of an item in your cart was recently updated. Please reconfirm that everything looks okay.") {
        @Override
        public List<BXDiff> cartDiff(VerifyCartResponse verifyCartResponse) {
            // Warehouse diffs without cart diffs are skipped. Only entries with a non-null
            // quantity are copied, and the new diff holds just the id and the quantity.
            List<BXWarehouseDiff> cartWarehousesDifferences = verifyCartResponse.warehouseDiffs;
            int count = cartWarehousesDifferences.size();
            List<BXDiff> quantityChangedDiffs = new ArrayList<>(count*4);

            for (int i = 0 ; i < count; i++) {
                BXCartDiff bxCartDiff = cartWarehousesDifferences.get(i).getCartDiffs();
                if (bxCartDiff == null) continue;
                // getDiffsList is read again on every step and must return the same list each time
                // for the indices to line up.
                for (int j = 0; j < bxCartDiff.getDiffsList().size(); j++) {
                    if (bxCartDiff.getDiffsList().get(j).getQuantity() != null) {
                        BXDiff cartDiff = new BXDiff();
                        cartDiff.setVariantId(bxCartDiff.getDiffsList().get(j).getVariantId());
                        cartDiff.setQuantity(bxCartDiff.getDiffsList().get(j).getQuantity());
                        quantityChangedDiffs.add(cartDiff);
                    }
                }
            }

            return quantityChangedDiffs;
        }

        @Override
        public String cartDiffMessage() {
            return "It looks like the quantity of an item in your cart was recently updated.";
        }
    },
    VariantsExceededMaxCartQuantity(Group.CART_REVIEW | Group.CART_DIFF, "It looks like some products in your cart are out of stock and have been removed.") {
        @Override
        public List<BXDiff> cartDiff(VerifyCartResponse verifyCartResponse) {

            // Every listed id becomes a removed diff, exactly as for VariantsDisabled; only the
            // cartDiffMessage text differs.
            List<String> clientExceedMaxQuantityVariants = verifyCartResponse.overallDiffs.getClientExceededMaxCartQuantityVariants();

            int count = clientExceedMaxQuantityVariants.size();
            List<BXDiff> clientExceedMaxQuantityVariantsDiffs = new ArrayList<>(count);

            for (int i = 0; i < count; i++) {
                String clientExceedMaxQuantityVariant = clientExceedMaxQuantityVariants.get(i);
                BXDiff cartDiff = new BXDiff();
                cartDiff.setVariantId(clientExceedMaxQuantityVariant);
                cartDiff.setRemoved(true);
                clientExceedMaxQuantityVariantsDiffs.add(cartDiff);
            }

            return clientExceedMaxQuantityVariantsDiffs;
        }

        @Override
        public String cartDiffMessage() {
            return "Looks like you added too many of the following items. Try adding a lower quantity.";
        }
    },

    /**
     * Issues associated with ExpressDeliveryTime field
     */
    ExpressDeliveryTimeUnavailable(Group.CART_REVIEW, "Your delivery time is no longer available. Please choose another time."),

    /**
     * Issues associated with Min Spend field
     */
    MinimumSpendNotMet(Group.CART_REVIEW, "The minimum order total has changed. Please check your cart."),

    /**
     * Issues associated with Express field
     */
    ExpressUnavailable(Group.CART_REVIEW, "Express is currently unavailable. We apologize for the inconvenience") {
        @Override
        public String errorMessage(VerifyCartResponse verifyCartResponse) {
            // The server's override text wins when it is present and non-empty; otherwise the
            // fixed Express message comes from the base method. Example: an override of "" falls
            // back to the fixed text.
            return (verifyCartResponse != null && verifyCartResponse.expressVerification != null && verifyCartResponse.expressVerification.overrideErrorMessage != null && !verifyCartResponse.expressVerification.overrideErrorMessage.isEmpty())
                   ? verifyCartResponse.expressVerification.overrideErrorMessage : super.errorMessage(verifyCartResponse);
        }
    },

    /**
     * Uses only its fixed message, and errorMessage ignores the response.
     */
    ReviewOther(Group.CART_REVIEW, "It looks like something in your cart was recently updated.  Please reconfirm that everything looks okay."),

    /**
     * Issues associated with Geo Location field
     */
    GeoLocked(Group.CART_REVIEW, "It looks like your region is currently not being serviced.  Please select another shipping address in your account settings.") {
        @Override
        public String errorMessage(VerifyCartResponse verifyCartResponse) {
            // Same override rule as ExpressUnavailable, reading the geo-lock record instead.
            return (verifyCartResponse != null && verifyCartResponse.geoLockVerification != null && verifyCartResponse.geoLockVerification.overrideErrorMessage != null && !verifyCartResponse.geoLockVerification.overrideErrorMessage.isEmpty())
                   ? verifyCartResponse.geoLockVerification.overrideErrorMessage : super.errorMessage(verifyCartResponse);
        }
    },

    /**
     * Indicates issues within Checkout Info class
     */
    NoLongerFreeShipping(Group.CHECKOUT_INFO) {
        @Override
        public String errorMessage(VerifyCartResponse verifyCartResponse) {
            // Needs non-null warehouseDiffs; entries without a free shipping verification or a
            // warehouse are skipped. The first wholesale warehouse with a non-empty price wins.
            List<BXWarehouseDiff> cartWarehousesDifferences = verifyCartResponse.warehouseDiffs;
            int count = cartWarehousesDifferences.size();
            String minimumSpendForWholesale = null;
            // Reaches application-wide state through BXApplication.getInstance(), so the result
            // depends on how that manager classifies warehouse ids.
            BXWarehouseManager warehouseManager = BXApplication.getInstance().getWarehouseManager();
            for (int i = 0 ; i < count; i++) {
                BXWarehouseDiff warehouseDiff = cartWarehousesDifferences.get(i);
                if (warehouseDiff.getFreeShippingVerification() == null || warehouseDiff.getWarehouse() == null) continue;
                String freeGroundShippingPrice = warehouseDiff.getFreeShippingVerification().getFreeGroundShippingPrice();
                if (warehouseManager.isWarehouseIdWholesale(warehouseDiff.getWarehouse().getId()) && freeGroundShippingPrice != null && !freeGroundShippingPrice.equals("")) {
                    minimumSpendForWholesale = freeGroundShippingPrice;
                    break;
                }
            }
            // Example: a wholesale warehouse with price "50" gives "The amount needed to qualify
            // for free shipping is now 50, ...". With no match, the generic no-free-shipping text
            // is returned, so the result is never null.
            return (minimumSpendForWholesale == null || minimumSpendForWholesale.equals("")) ? "We are no longer offering free shipping, we apologize for the inconvenience." : "The amount needed to qualify for free shipping is now " + minimumSpendForWholesale +", we apologize for the inconvenience.";
        }
    },
    NoLongerFreeDelivery(Group.CHECKOUT_INFO) {
        @Override
        public String errorMessage(VerifyCartResponse verifyCartResponse) {
            // Mirrors NoLongerFreeShipping for express warehouses. It needs non-null
            // warehouseDiffs, skips entries that lack a free shipping record or a warehouse, and
            // takes the first express warehouse with a non-empty price.
            List<BXWarehouseDiff> cartWarehousesDifferences = verifyCartResponse.warehouseDiffs;
            int count = cartWarehousesDifferences.size();
            String freeDelivery = null;
            BXWarehouseManager warehouseManager = BXApplication.getInstance().getWarehouseManager();
            for (int i = 0 ; i < count; i++) {
                BXWarehouseDiff warehouseDiff = cartWarehousesDifferences.get(i);
                if (warehouseDiff.getFreeShippingVerification() == null || warehouseDiff.getWarehouse() == null) continue;
                String freeGroundShippingPrice = warehouseDiff.getFreeShippingVerification().getFreeGroundShippingPrice();
                if (warehouseManager.isWarehouseIdExpress(warehouseDiff.getWarehouse().getId()) && freeGroundShippingPrice != null && !freeGroundShippingPrice.equals("")) {
                    freeDelivery = freeGroundShippingPrice;
                    break;
                }
            }
            // Example: price "25" gives "The amount needed to qualify for free delivery is now 25,
            // ..."; a null or empty price gives the no-free-delivery text.
            return  (freeDelivery != null && !freeDelivery.isEmpty())
                    ? "The amount needed to qualify for free delivery is now " + freeDelivery + ", we apologize for the inconvenience."
                    : "We are no longer offering free delivery, we apologize for the inconvenience.";
        }
    },
    ShippingPriceInvalid(Group.CHECKOUT_INFO, "Changes in our system have caused the shipping prices to change.  Please recheck your shipping selection."),
    PromoCodeRemoved(Group.CHECKOUT_INFO, "A promotion code is no longer valid and has been removed, we apologize for the inconvenience.") {
        @Override
        public String errorMessage(VerifyCartResponse verifyCartResponse) {
            // The condition is written the other way round from ExpressUnavailable, but the rule
            // is the same: a null anywhere in the chain or an empty override gives the fixed
            // message, and otherwise the server's text is returned.
            return (verifyCartResponse == null || verifyCartResponse.promoCodeVerification == null || verifyCartResponse.promoCodeVerification.overrideErrorMessage == null || verifyCartResponse.promoCodeVerification.overrideErrorMessage.isEmpty())
                   ? super.errorMessage(verifyCartResponse) : verifyCartResponse.promoCodeVerification.overrideErrorMessage;
        }
    },
    TaxInvalid(Group.CHECKOUT_INFO, "The tax amount has changed, we apologize for the inconvenience.") {
        @Override
        public String errorMessage(VerifyCartResponse verifyCartResponse) {
            // Same rule as PromoCodeRemoved, reading the tax record.
            return (verifyCartResponse == null || verifyCartResponse.taxVerification == null || verifyCartResponse.taxVerification.overrideErrorMessage == null || verifyCartResponse.taxVerification.overrideErrorMessage.isEmpty())
                   ? super.errorMessage(verifyCartResponse) : verifyCartResponse.taxVerification.overrideErrorMessage;
        }
    },
    CreditInvalid(Group.CHECKOUT_INFO, "The credit amount has changed, please review your order.") {
        @Override
        public String errorMessage(VerifyCartResponse verifyCartResponse) {
            // Same rule as PromoCodeRemoved, reading the credit record.
            return (verifyCartResponse == null || verifyCartResponse.creditVerification == null || verifyCartResponse.creditVerification.overrideErrorMessage == null || verifyCartResponse.creditVerification.overrideErrorMessage.isEmpty())
                   ? super.errorMessage(verifyCartResponse) : verifyCartResponse.creditVerification.overrideErrorMessage;
        }
    },
    RewardInvalid(Group.CHECKOUT_INFO, "The reward credit is invalid. We apologize for the inconvenience.") {
        @Override
        public String errorMessage(VerifyCartResponse verifyCartResponse) {
            // Same rule as PromoCodeRemoved, reading the reward record.
            return (verifyCartResponse == null || verifyCartResponse.rewardVerification == null || verifyCartResponse.rewardVerification.overrideErrorMessage == null || verifyCartResponse.rewardVerification.overrideErrorMessage.isEmpty())
                   ? super.errorMessage(verifyCartResponse) : verifyCartResponse.rewardVerification.overrideErrorMessage;
        }
    },

    /**
     * Group UNDEFINED shares no bit with the other groups, so isPartOfGroup is false for
     * CART_REVIEW, CART_DIFF and CHECKOUT_INFO.
     */
    Killswitch(Group.UNDEFINED) {
        @Override
        public String errorMessage(VerifyCartResponse verifyCartResponse) {
            // Needs a non-null response and ordersDisabledVerification. The server message is
            // returned as it is, so null or empty text passes through unchanged.
            return verifyCartResponse.ordersDisabledVerification.message;
        }
    };


    /**
     * Group values indicating different sets.  Due to permutations we leave these for simple binary operations
     */
    public @interface Group {
        /**
         * Represents all issues within generic cart
         */
        int CART_REVIEW = 1;

        /**
         * Represents all issues related to variant price changed, removed, quantity changed
         */
        int CART_DIFF = 2;

        /**
         * Represents all issues related to default order issues
         */
        int CHECKOUT_INFO = 4;

        /**
         * catch-all group so we don't have a null group
         */
        int UNDEFINED = 8;
    }

    /**
     * Bitwise OR of Group values. Example: CART_REVIEW | CART_DIFF is 1 | 2 = 3 for the variant
     * issues.
     */
    private final int group;
    /**
     * Null for the four constants built with the one-argument constructor, and each of those four
     * overrides errorMessage.
     */
    private final String errorMessage;

    CartVerificationIssues(@Group int group) {
        this(group, null);
    }

    CartVerificationIssues(@Group int group, String errorMessage) {
        this.group = group;
        this.errorMessage = errorMessage;
    }

    /**
     * Represents error message which is non cart field specific.  Only specific cases require this override
     *
     * @param verifyCartResponse  Used for tracking errors based on this
     * @return Error message
     */
    public String errorMessage(VerifyCartResponse verifyCartResponse) {
        // Throws rather than returning null, and the message names the constant through its
        // toString.
        if (errorMessage == null) {
            throw new IllegalStateException("errorMessage == null: " + this);
        }
        return errorMessage;
    }

    /**
     * Message while reviewing cart to any changed have occurred
     * @return Message related to changes
     */
    public String cartDiffMessage() {
        // CART_DIFF members fall through to an empty string, though all five of them override
        // this; every other issue throws.
        if (!isPartOfGroup(Group.CART_DIFF)) {
            throw abstractMethodExceptionForType(Group.CART_DIFF);
        }
        return "";
    }

    /**
     * Checks whether this object is member of given group
     *
     * @param group  Which group to test for ownership
     * @return True if is in group, False otherwise
     */
    public boolean isPartOfGroup(@Group int group) {
        // Every bit of the argument must be set. Example: VariantsDisabled has group 3, so
        // CART_DIFF gives 3 & 2 = 2, which is true, while CHECKOUT_INFO gives 0, which is false. A
        // combined argument such as 3 needs both bits, and 0 matches every issue.
        return (this.group & group) == group;
    }

    /**
     * List of changes in the cart
     *
     * @param verifyCartResponse  Used to extract cart diffs from warehouse diffs
     * @return Lists of changes in cart
     */
    public List<BXDiff> cartDiff(VerifyCartResponse verifyCartResponse) {
        if (!isPartOfGroup(Group.CART_DIFF)) {
            throw abstractMethodExceptionForType(Group.CART_DIFF);
        }
        // The empty list is immutable, so callers must not add to it; all five CART_DIFF constants
        // override this method.
        return Collections.emptyList();
    }

    /**
     * Returns the exception instead of throwing it, so callers write throw in front of it and the
     * compiler sees that branch end. Example: cartDiff on NoLongerFreeShipping reports "expect
     * group 2 found 4".
     */
    private RuntimeException abstractMethodExceptionForType(@Group int type) {
        return new IllegalStateException("Method queried on issue of wrong type, expect group " + type + " found " + group);
    }
}
