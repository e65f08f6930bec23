package com.beltanix.cart;

import com.beltanix.model.boxedpass.BXBoxedPassBonus;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.model.warehouse.BXStore;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// A cart made of a wholesale side and an express side.
public class Cart {
    /**
     * Shared empty cart. It holds the same Wholesale.EMPTY and Express.EMPTY instances, not
     * copies, so writing to their public fields through this cart changes those shared objects.
     */
    static Cart EMPTY; static {
        Wholesale wholesale = Wholesale.EMPTY;
        Express express = Express.EMPTY;
        EMPTY = new Cart(wholesale, express);
    }

    public Wholesale wholesale;
    public Express express;
    protected double totalPrice;
    protected double totalSavings;
    protected boolean isFreeShippingAvailable;
    protected BXStore.StoreType singleCartCheckoutWarehouseType;
    protected String singleCartCheckoutWarehouseId;
    protected long lastUpdateTime;

    // Internal cache variables.
    protected List<BXCartVariant> variants;
    /**
     * -1 means not yet computed. Like the variants list above, these counts are filled on first
     * use and never recomputed in this class. The side lists must therefore not change after the
     * cart has been read.
     */
    protected int totalVariantsCount = -1;
    protected int totalQuantityCount = -1;

    /**
     * Both sides are required. The counts, emptiness checks and variants() use them without null
     * checks.
     */
    protected Cart(Wholesale w, Express e) {
        wholesale = w;
        express = e;
    }

    // The wholesale cart.
    public Wholesale wholesale() {
        return wholesale;
    }

    // The express cart.
    public Express express() {
        return express;
    }

    // If the cart is empty.
    public boolean isEmpty() {
        return (variantsInCart() == 0);
    }

    // The total number of variants in the cart.
    public int variantsInCart() {
        // Assumes both side lists are non-null; the defaults are empty lists. Unlike the quantity
        // methods, a null list throws here.
        if (totalVariantsCount == -1)
            totalVariantsCount = wholesale.variants.size()
                               + express.variants.size();
        return totalVariantsCount;
    }

    // The number of items in the cart.
    public int quantityInCart() {
        // Sums units, not lines. One variant with quantity 3 and another with 2 give 5, while
        // variantsInCart() gives 2.
        if (totalQuantityCount == -1)
            totalQuantityCount = wholesaleQuantityInCart()
                               + expressQuantityInCart();
        return totalQuantityCount;
    }

    // The number of variants in the wholesale cart.
    public int wholesaleVariantsInCart() {
        return wholesale.variants.size();
    }

    // The number of variants in the express cart.
    public int expressVariantsInCart() {
        return express.variants.size();
    }

    // The number of items in the wholesale cart.
    public int wholesaleQuantityInCart() {
        int total = 0;
        // A null list counts as zero and null entries are skipped, so this never throws on a
        // partly filled side.
        if (wholesale.variants != null) {
            for (BXCartVariant cv : wholesale.variants) {
                if (cv != null) total += cv.getQuantity();
            }
        }
        return total;
    }

    // The number of items in the express cart.
    public int expressQuantityInCart() {
        int total = 0;
        // Same null handling as the wholesale count.
        if (express.variants != null) {
            for (BXCartVariant variant : express.variants) {
                if (variant != null) total += variant.getQuantity();
            }
        }
        return total;
    }

    // If free shipping is currently available.
    public boolean isFreeShippingAvailable() {
        return isFreeShippingAvailable;
    }

    // If this cart contains both wholesale and express items.
    public boolean mixedCart() {
        // Both sides must hold at least one variant. A cart with only one non-empty side is not
        // mixed.
        return !wholesale.isEmpty() && !express.isEmpty();
    }

    // The cart's total price.
    public double totalPrice() {
        return totalPrice;
    }

    /**
     * Only WHOLESALE and EXPRESS have prices here. Any other type throws IllegalArgumentException.
     * A null type throws NullPointerException in the switch before the default is reached.
     */
    public double totalPrice(BXStore.StoreType storeType){
        switch(storeType){
            case WHOLESALE:
                return wholesale().totalPrice();
            case EXPRESS:
                return express().totalPrice();
            default:
                throw new IllegalArgumentException("store == null");
        }
    }

    // The total savings for all the items in the cart.
    public double totalSavings() {
        return totalSavings;
    }

    // The wholesale and express cart combined variants.
    public List<BXCartVariant> variants() {
        if (variants == null) {
            // Wholesale variants come before express ones, so scans that return the first match
            // prefer the wholesale side.
            ArrayList<BXCartVariant> cv = new ArrayList<BXCartVariant>(variantsInCart());
            cv.addAll(wholesale.variants);
            cv.addAll(express.variants);

            // Cached as a read-only view. Later calls return this same list even if the sides
            // change afterwards.
            variants = Collections.unmodifiableList(cv);
        }
        return variants;
    }

    // Return the flower variant for the cart, if it exists (var_id = 5551 - 5599)
    public BXVariant getFlowerVaraint() {
        List<BXCartVariant> allVariants = variants();
        for (BXCartVariant bxCartVariant : allVariants) {
            if (bxCartVariant.getVariant() != null && !BXStringUtils.isNullOrEmpty(bxCartVariant.getVariant().getGid())) {
                // A non-numeric gid makes Integer.valueOf throw NumberFormatException. The first
                // match in variants() order is returned.
                int variantId = Integer.valueOf(bxCartVariant.getVariant().getGid());

                if (variantId >= 5551 && variantId < 5600) {
                    return bxCartVariant.getVariant();
                }
            }
        }

        return null;
    }

    // Return the number of samples in the cart.
    public int getNumSamples() {
        int count = 0;
        List<BXCartVariant> allVariants = variants();
        for (BXCartVariant bxCartVariant : allVariants) {
            // Counts lines, not units: a sample with quantity 3 adds 1. Unlike the other scans,
            // this one does not null-check getVariant().
            if (bxCartVariant.getVariant().getProduct() != null && bxCartVariant.getVariant().getProduct().getProductType() == 1 ) {
                count += 1;
            }
        }
        return count;
    }

    // Quantity of the variant with the given id in the cart.
    // Return 0 if the variant cannot be found in the cart.
    public int getVariantQuantity(String variantId) {
        BXCartVariant variant = findVariantById(variantId);
        return variant != null ? variant.getQuantity() : 0;
    }

    // Find cart variant object based on given variant id.
    // Return null if the variant cannot be found in the cart.
    public BXCartVariant findVariantById(String variantId) {
        List<BXCartVariant> allVariants = variants();
        for (int i = 0; i < allVariants.size(); i++) {
            BXCartVariant cartVar = allVariants.get(i);
            // variantId must be non-null, since equals is called on it. A null id throws instead
            // of returning null.
            if(variantId.equals(cartVar.getVariantId()))
                return cartVar;
        }
        return null;
    }

    // If the cart is mixed, the warehouse id of the single store cart
    // that can be checked out on its own.
    public String singleOfMixedCartCheckoutWarehouseId() {
        return singleCartCheckoutWarehouseId;
    }

    public BXStore.StoreType singleOfMixedCartCheckoutWarehouseType() {
        return singleCartCheckoutWarehouseType;
    }

    // If the cart can be checked out with the wholesale warehouse.
    public boolean canCheckoutWholesale() {
        // Requires at least one wholesale variant as well as the minimum, so an empty side never
        // counts as ready even when minMet is set.
        return !wholesale.isEmpty() && wholesale.minMet;
    }

    // If the cart can be checked out with the express warehouse.
    public boolean canCheckoutExpress() {
        return !express.isEmpty() && express.minMet;
    }

    // If a mixed cart satisfies the minimum order requirement of both carts.
    public boolean canCheckoutMixedCart() {
        return mixedCart() && canCheckoutWholesale() && canCheckoutExpress();
    }

    // If a mixed cart cannot satisfy both cart minimums but can checkout items from a single cart.
    public boolean canCheckoutOnlyOneOfMixedCart() {
        // Depends only on singleCartCheckoutWarehouseType being set, not on either side's minMet
        // flag.
        return mixedCart() && singleCartCheckoutWarehouseType != null;
    }

    // If any cart can be checked out by itself as an entire cart.
    public boolean canCheckoutOneCart() {
        return canCheckoutWholesale() || canCheckoutExpress();
    }

    // The last time the cart was updated.
    public long lastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * These per-store accessors throw IllegalStateException for any type other than WHOLESALE or
     * EXPRESS, including null. They compare with == instead of switching, so null reaches the else
     * branch.
     */
    public double minSpent(BXStore.StoreType storeType) {
        if (storeType == BXStore.StoreType.WHOLESALE) {
            return wholesale().minSpent();
        } else if (storeType == BXStore.StoreType.EXPRESS) {
            return express().minSpent();
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * The express side calls this free delivery. Both sides treat a negative minimum as unset.
     */
    public boolean isMinSpentForFreeShippingSet(BXStore.StoreType storeType) {
        if (storeType == BXStore.StoreType.WHOLESALE) {
            return wholesale().isMinSpentForFreeShippingSet();
        } else if (storeType == BXStore.StoreType.EXPRESS) {
            return express().isMinSpentForFreeDeliverySet();
        } else {
            throw new IllegalStateException();
        }
    }

    public double minSpentForFreeShipping(BXStore.StoreType storeType) {
        if (storeType == BXStore.StoreType.WHOLESALE) {
            return wholesale.minSpentForFreeShipping;
        } else if (storeType == BXStore.StoreType.EXPRESS) {
            return express.minSpentForFreeDelivery;
        } else {
            throw new IllegalStateException();
        }
    }

    public boolean qualifiesForFreeShipping(BXStore.StoreType storeType) {
        if (storeType == BXStore.StoreType.WHOLESALE) {
            return wholesale.qualifiesForFreeShipping;
        } else if (storeType == BXStore.StoreType.EXPRESS) {
            return express.qualifiesForFreeDelivery;
        } else {
            throw new IllegalStateException();
        }
    }

    public boolean minMet(BXStore.StoreType storeType) {
        if (storeType == BXStore.StoreType.WHOLESALE) {
            return wholesale.isMinMet();
        } else if (storeType == BXStore.StoreType.EXPRESS) {
            return express.isMinMet();
        } else {
            throw new IllegalStateException();
        }
    }

    // Returns whether or not there's an age gated variant in the cart.
    public boolean isAgeGated() {
        List<BXCartVariant> allVariants = variants();
        if (allVariants != null && allVariants.size() != 0) {

            boolean showEdmontonWarehouse = true;
            boolean showPortCoquitlamWarehouse = true;

            // When a single-store checkout type is set, only variants from that store type are
            // checked; otherwise both stores are. Variants with no warehouse or no store are never
            // counted.
            if (singleCartCheckoutWarehouseType != null) {
                showEdmontonWarehouse = (singleCartCheckoutWarehouseType == BXStore.StoreType.WHOLESALE);
                showPortCoquitlamWarehouse = (singleCartCheckoutWarehouseType == BXStore.StoreType.EXPRESS);
            }

            for (BXCartVariant variant : allVariants) {
                if (variant.getWarehouse() != null && variant.getWarehouse().getStore() != null && (
                        (showEdmontonWarehouse && variant.getWarehouse().getStore().getStoreType() == BXStore.StoreType.WHOLESALE) ||
                                (showPortCoquitlamWarehouse && variant.getWarehouse().getStore().getStoreType() == BXStore.StoreType.EXPRESS))) {
                    // getVariant() is assumed non-null for every variant that passes the store
                    // filter.
                    if (variant.getVariant().isAgeGated()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean hasBoxedPassBonusWithId(String bonusId) {

        // A null or empty id never matches.
        if (bonusId == null || bonusId.length() == 0) {
            return false;
        }

        List<BXCartVariant> allVariants = variants();
        if (allVariants == null) {
            return false;
        }
        for(BXCartVariant bxCartVariant : allVariants) {
            if (bxCartVariant.getVariant() == null || bxCartVariant.getVariant().getBoxedPassBonuses() == null) {
                continue;
            }
            for(BXBoxedPassBonus bonus : bxCartVariant.getVariant().getBoxedPassBonuses()){
                // Null and redeemed bonuses are skipped, so only an unredeemed bonus with the same
                // id returns true.
                if (bonus == null || bonus.isRedeemed()) {
                    continue;
                }
                if (bonusId.equals(bonus.getId())) {
                    return true;
                }
            }

        }
        return false;
    }

    public boolean hasMarketplaceVariant() {
        List<BXCartVariant> allVariants = variants();
        if (allVariants != null && allVariants.size() > 0) {
            for (BXCartVariant bxCartVariant : allVariants) {
                if (bxCartVariant.getVariant() != null && bxCartVariant.getVariant().isMarketplaceVariant()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(256)
                .append("Cart[")
                .append("price=").append(totalPrice)
                .append(", savings=").append(totalSavings)
                .append(", mixedCart=").append(mixedCart())
                .append(", freeShippingAvailable=").append(isFreeShippingAvailable)
                .append(", wholesale=").append(wholesale.toString())
                .append(", express=").append(express.toString())
                .append("]");
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof Cart))
            return false;
        Cart that = (Cart)o;
        // The ternary yields false as soon as any field differs. Calling variantsInCart() here
        // fills the count cache on both carts.
        return that.totalPrice != totalPrice
                || that.isFreeShippingAvailable != isFreeShippingAvailable
                || that.totalSavings != totalSavings
                || that.singleCartCheckoutWarehouseType != singleCartCheckoutWarehouseType
                || !Objects.equals(that.singleCartCheckoutWarehouseId, singleCartCheckoutWarehouseId)
                || that.variantsInCart() != variantsInCart()
                || !that.wholesale.equals(wholesale)
                || !that.express.equals(express)
                ? false : true;
    }

    // The express side of a cart.
    public static class Express {
        public double totalPrice;
        /**
         * Starts as an immutable empty list, so isEmpty() and size() work on a fresh instance. It
         * has to be replaced, not added to.
         */
        public List<BXCartVariant> variants = Collections.emptyList();
        public double minSpent;
        public double minSpentForFreeDelivery;
        public double estimatedDeliveryPrice;
        public boolean minMet;
        public boolean qualifiesForFreeDelivery;
        public boolean isFreeDeliveryAvailable;
        public boolean freeShippingForNextOrder;

        /**
         * Cart.EMPTY holds this same instance.
         */
        public static Express EMPTY = new Express();

        // The estimated delivery price.
        public double estimatedDeliveryPrice() {
            return estimatedDeliveryPrice;
        }

        // If this cart qualifies for free shipping on the next order.
        public boolean isShippingFreeForNextOrder() {
            return freeShippingForNextOrder;
        }

        // If this cart has no items.
        public boolean isEmpty() {
            return variants.isEmpty();
        }

        // The minimum spend to qualify for delivery.
        public double minSpent() {
            return minSpent;
        }

        // If the cart qualifies for delivery based on the amount spent.
        public boolean isMinMet() {
            return minMet;
        }

        // If the cart qualifies for free delivery.
        public boolean qualifiesForFreeDelivery() {
            return qualifiesForFreeDelivery;
        }

        // If free delivery is available.
        public boolean isFreeDeliveryAvailable() {
            return isFreeDeliveryAvailable;
        }

        // The minimum spend to qualify for free delivery.
        public double minSpentForFreeDelivery() {
            return minSpentForFreeDelivery;
        }

        public boolean isMinSpentForFreeDeliverySet() {
            // A negative value means unset; 0.0 counts as set.
            return (minSpentForFreeDelivery >= 0.0);
        }

        // The cart's total price.
        public double totalPrice() {
            return totalPrice;
        }

        // The variants in the cart.
        public List<BXCartVariant> variants() {
            return variants;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(128)
                    .append("Cart.Express[")
                    .append("variants=").append(variants.size())
                    .append(", price=").append(totalPrice)
                    .append(", minSpent=").append(minSpent)
                    .append(", minSpentForFreeDelivery=").append(minSpentForFreeDelivery)
                    .append(", estimatedDeliveryPrice=").append(estimatedDeliveryPrice)
                    .append(", qualifiesForFreeDelivery=").append(qualifiesForFreeDelivery)
                    .append("]");

            return sb.toString();
        }

        @Override
        public boolean equals(Object o) {
            if (o == this)
                return true;
            if (!(o instanceof Express))
                return false;
            Express that = (Express)o;
            // Sizes are compared before the full list comparison, so differing lengths return
            // early.
            return that.totalPrice != totalPrice
                    || that.estimatedDeliveryPrice != estimatedDeliveryPrice
                    || that.variants.size() != variants.size()
                    || that.minSpent != minSpent
                    || that.minMet != minMet
                    || that.qualifiesForFreeDelivery != qualifiesForFreeDelivery
                    || that.freeShippingForNextOrder != freeShippingForNextOrder
                    || !Objects.equals(that.variants, variants)
                    ? false : true;
        }
    }

    // The wholesale side of a cart.
    public static class Wholesale {
        public double totalPrice;
        public double minSpentForFreeShipping;
        public double minSpent;
        public boolean minMet;
        public boolean isFreeShippingAvailable;
        public boolean qualifiesForFreeShipping;
        public List<BXCartVariant> variants = Collections.emptyList();

        /**
         * Cart.EMPTY holds this same instance.
         */
        public static Wholesale EMPTY = new Wholesale();

        // If this cart has no items.
        public boolean isEmpty() {
            return variants.isEmpty();
        }

        // If free shipping is available.
        public boolean isFreeShippingAvailable() {
            return isFreeShippingAvailable;
        }

        // The minimum spend to qualify for the cart.
        public double minSpent() {
            return minSpent;
        }

        // If the cart qualifies based on the amount spent.
        public boolean isMinMet() {
            return minMet;
        }

        // If the cart qualifies for free shipping.
        public boolean qualifiesForFreeShipping() {
            return qualifiesForFreeShipping;
        }

        // The minimum spend to qualify for free shipping.
        public double minSpentForFreeShipping() {
            return minSpentForFreeShipping;
        }

        // Whether minSpentForFreeShipping has been set or not.
        public boolean isMinSpentForFreeShippingSet() {
            // A negative value means unset; 0.0 counts as set.
            return (minSpentForFreeShipping >= 0.0);
        }

        // The total price of the cart.
        public double totalPrice() {
            return totalPrice;
        }

        // The variants in the cart.
        public List<BXCartVariant> variants() {
            return variants;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(128)
                    .append("Cart.Wholesale[")
                    .append("variants=").append(variants.size())
                    .append(", price=").append(totalPrice)
                    .append(", minSpent=").append(minSpent)
                    .append(", minSpentForFreeShipping=").append(minSpentForFreeShipping)
                    .append(", qualifiesForFreeShipping=").append(qualifiesForFreeShipping)
                    .append("]");

            return sb.toString();
        }

        @Override
        public boolean equals(Object o) {
            if (o == this)
                return true;
            if (!(o instanceof Wholesale))
                return false;
            Wholesale that = (Wholesale)o;
            // Sizes are compared before the full list comparison, so differing lengths return
            // early.
            return that.totalPrice != totalPrice
                    || that.minSpentForFreeShipping != minSpentForFreeShipping
                    || that.variants.size() != variants.size()
                    || that.minSpent != minSpent
                    || that.minMet != minMet
                    || that.qualifiesForFreeShipping != qualifiesForFreeShipping
                    || that.isFreeShippingAvailable != isFreeShippingAvailable
                    || !Objects.equals(that.variants, variants)
                    ? false : true;
        }
    }
}
