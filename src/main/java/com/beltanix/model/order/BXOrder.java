/*
 * Concrete order with order-level pricing, cart variants, express delivery windows and cancel
 * configs. The variant list is split lazily into express and wholesale groups by the store type of
 * each variant's warehouse. The first call to either group getter runs setUpOrderVariants, which
 * also sets the pickup flag, and later calls reuse the cached lists.
 */
package com.beltanix.model.order;

import com.beltanix.model.braintree.BraintreePaymentInfo;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.cartshared.BXCartSharedItem;
import com.beltanix.model.warehouse.BXStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class BXOrder extends BXBaseOrder<BXOrderPriceInfo>
{
    private static final long serialVersionUID = 8505609664220207236L;

    private List<BXCartVariant> orderVariants;

    private ArrayList<BXCartVariant> expressOrderVariants;
    private ArrayList<BXCartVariant> wholesaleOrderVariants;

    private boolean hasPickup;

    private List<BXOrderExpressDeliveryTimes> expressDeliveryTimes;

    private BXOrderCancelConfig expressCancelConfig;

    private BXOrderCancelConfig boxedWholesaleCancelConfig;

    private BraintreePaymentInfo braintreeZeroPaymentInfo;

    private BXCartSharedItem cartShared;

    public List<BXCartVariant> getOrderVariants()
    {
        return orderVariants;
    }

    /**
     * Sums the quantities of the non-null variants. A null list gives 0.
     */
    public int getQuantityInOrder() {
        int quantity = 0;
        if (orderVariants != null)
            for (BXCartVariant cartVariant : orderVariants) {
                if (cartVariant != null)
                    quantity += cartVariant.getQuantity();
            }
        return quantity;
    }

    private void setUpOrderVariants() {
        setUpOrderVariants(orderVariants);
    }

    /**
     * Rebuilds both groups and resets hasPickup on every call, so passing another list replaces
     * the split taken from orderVariants. Null entries are skipped, and a null list leaves both
     * groups empty.
     */
    public void setUpOrderVariants(List<BXCartVariant> variants) {
        expressOrderVariants = new ArrayList<>();
        wholesaleOrderVariants = new ArrayList<>();
        hasPickup = false;
        if (variants != null)
        {
            for (BXCartVariant orderVariant : variants) {
                if (orderVariant == null) continue;
                // A variant is express only when its warehouse, store and EXPRESS type are all
                // present. Anything else, such as a variant with no warehouse, goes to wholesale.
                if (orderVariant.getWarehouse() != null &&
                    orderVariant.getWarehouse().getStore() != null &&
                    orderVariant.getWarehouse().getStore().getStoreType() == BXStore.StoreType.EXPRESS) {
                    expressOrderVariants.add(orderVariant);
                    // Only express variants can set the pickup flag.
                    if (orderVariant.getWarehouse().getIsPickup()) {
                        hasPickup = true;
                    }
                } else {
                    wholesaleOrderVariants.add(orderVariant);
                }
            }
        }
    }

    public ArrayList<BXCartVariant> getExpressOrderVariants() {
        if (expressOrderVariants == null) setUpOrderVariants();

        return expressOrderVariants;
    }

    public ArrayList<BXCartVariant> getWholesaleOrderVariants() {
        if (wholesaleOrderVariants == null) setUpOrderVariants();
        return wholesaleOrderVariants;
    }

    public boolean hasExpressItems() {
        return getExpressOrderVariants().size() > 0;
    }

    public boolean hasWholesaleItems() {
        return getWholesaleOrderVariants().size() > 0;
    }

    /**
     * True only when both groups are non-empty.
     */
    public boolean hasMultipleWarehouse() {
        return hasWholesaleItems() && hasExpressItems();
    }

    /**
     * Reads the flag without triggering the split, so it stays false until a group getter or
     * setUpOrderVariants has run.
     */
    public boolean hasPickupItems() {
        return hasPickup;
    }

    public List<BXOrderExpressDeliveryTimes> getExpressDeliveryTimes() {
        return expressDeliveryTimes;
    }

    /**
     * Reads only the first delivery time entry and returns null when there is none;
     * getExpressDeliveryTime follows the same rule.
     */
    public String getExpressDeliveryTimeDisplay() {
       if(expressDeliveryTimes != null && expressDeliveryTimes.size() > 0)
        return expressDeliveryTimes.get(0).getTimeDisplay();

        return null;
    }

    public Date getExpressDeliveryTime() {
        if(expressDeliveryTimes != null && expressDeliveryTimes.size() > 0)
            return expressDeliveryTimes.get(0).getStartTime();

        return null;
    }

    public BXOrderCancelConfig getExpressCancelConfig() {
        return expressCancelConfig;
    }

    public BXOrderCancelConfig getBoxedWholesaleCancelConfig() {
        return boxedWholesaleCancelConfig;
    }

    public BraintreePaymentInfo getBraintreeZeroPaymentInfo()
    {
        return braintreeZeroPaymentInfo;
    }

    public BXCartSharedItem getCartShared()
    {
        return cartShared;
    }
}
