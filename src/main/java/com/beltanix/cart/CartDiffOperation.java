/*
 * Describes single changes between two cart states as sortable operations, each of which forwards
 * itself to the matching CartDiffObserver callback. Each subclass fixes a priority, and compareTo
 * sorts higher priorities first: removals, then updates, additions, clears, creations, summary
 * updates, and the empty notice last. Store-level operations carry no item data and are shared per
 * store through static factory methods. Item operations carry the variant and its position. notify
 * receives the new Cart so that creation, summary and wholesale item operations can pass on its
 * per-store parts or spending figures.
 */
package com.beltanix.cart;

import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.warehouse.BXStore;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;

abstract class CartDiffOperation implements Comparable<CartDiffOperation> {

    /**
     * Larger values sort earlier under compareTo, so item removals (10) come before updates (9)
     * and additions (8), and all three come before any store-level event.
     */
    private static final int PRIORITY_EMPTY = -1;
    private static final int PRIORITY_SUMMARY = 0;
    private static final int PRIORITY_CREATE = 1;
    private static final int PRIORITY_CLEAR = 2;
    private static final int PRIORITY_ADD = 8;
    private static final int PRIORITY_UPDATE = 9;
    private static final int PRIORITY_REMOVE = 10;

    /**
     * Null marks an operation about both stores, and each subclass decides in notify what null
     * means for it.
     */
    protected final BXStore.StoreType storeType;
    private final int priority;

    public CartDiffOperation(int priority, BXStore.StoreType storeType) {
        this.priority = priority;
        this.storeType = storeType;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder(64);
        builder.append(getClass().getSimpleName());
        builder.append("[store=");
        builder.append(storeType);
        builder.append("]");
        return builder.toString();
    }

    @Override
    public int compareTo(CartDiffOperation another) {
        // The subtraction is reversed, so the result is negative when this operation has the
        // higher priority, which gives a descending sort. For example, a Removed (10) compared
        // with an Added (8) yields 8 - 10 = -2, so the removal sorts first. The priorities are
        // small constants, so the subtraction cannot overflow.
        return another.priority - priority;
    }

    public abstract void notify(CartDiffObserver listener, Cart newCart);

    /**
     * Only an instance with a null store type calls back. Per-store instances made with the public
     * constructor do nothing in notify.
     */
    public static final class CartsEmpty extends CartDiffOperation {

        /**
         * This shared instance has a null store type, which makes it the only kind of CartsEmpty
         * that triggers onCartsEmpty.
         */
        private static final CartsEmpty global = new CartsEmpty(null);

        public CartsEmpty(BXStore.StoreType storeType) {
            super(PRIORITY_EMPTY, storeType);
        }

        public static CartsEmpty forBothStores() {
            return global;
        }

        @Override
        public void notify(CartDiffObserver listener, Cart newCart) {
            if (storeType == null) {
                listener.onCartsEmpty(newCart);
            }
        }
    }

    public static final class SummaryUpdated extends CartDiffOperation {

        private static final SummaryUpdated global = new SummaryUpdated(null);
        private static final SummaryUpdated wholesaleCart = new SummaryUpdated(BXStore.StoreType.WHOLESALE);
        private static final SummaryUpdated expressCart = new SummaryUpdated(BXStore.StoreType.EXPRESS);

        private SummaryUpdated(BXStore.StoreType storeType) {
            super(PRIORITY_SUMMARY, storeType);
        }

        /**
         * Any type other than EXPRESS, including null, maps to the wholesale instance. The
         * combined summary comes only from forBothStores.
         */
        public static SummaryUpdated forStore(BXStore.StoreType storeType) {
            if (storeType == BXStore.StoreType.EXPRESS) {
                return expressCart;
            }
            return wholesaleCart;
        }

        public static SummaryUpdated forBothStores() {
            return global;
        }

        @Override
        public void notify(CartDiffObserver listener, Cart newCart) {
            if (storeType == null) {
                listener.onCartsSummaryUpdated(newCart);
            } else if (storeType == BXStore.StoreType.EXPRESS) {
                // Passes only the matching store's part of the new cart, so newCart must be
                // non-null here, unlike in Updated and Added.
                listener.onExpressSummaryUpdated(newCart.express);
            } else {
                listener.onWholesaleSummaryUpdated(newCart.wholesale);
            }
        }
    }

    public static final class CartCleared extends CartDiffOperation {

        private static final CartCleared wholesaleCart = new CartCleared(BXStore.StoreType.WHOLESALE);
        private static final CartCleared expressCart = new CartCleared(BXStore.StoreType.EXPRESS);

        private CartCleared(BXStore.StoreType storeType) {
            super(PRIORITY_CLEAR, storeType);
        }

        /**
         * As in SummaryUpdated.forStore, anything other than EXPRESS yields the wholesale
         * instance. No combined instance exists for clears.
         */
        public static CartCleared forStore(BXStore.StoreType storeType) {
            if (storeType == BXStore.StoreType.EXPRESS) {
                return expressCart;
            }
            return wholesaleCart;
        }

        @Override
        public void notify(CartDiffObserver listener, Cart newCart) {
            if (storeType == BXStore.StoreType.EXPRESS) {
                listener.onExpressCleared();
            } else {
                listener.onWholesaleCleared();
            }
        }
    }

    public static final class CartCreated extends CartDiffOperation {

        private static final CartCreated wholesaleCart = new CartCreated(BXStore.StoreType.WHOLESALE);
        private static final CartCreated expressCart = new CartCreated(BXStore.StoreType.EXPRESS);

        private CartCreated(BXStore.StoreType storeType) {
            super(PRIORITY_CREATE, storeType);
        }

        public static CartCreated forStore(BXStore.StoreType storeType) {
            if (storeType == BXStore.StoreType.EXPRESS) {
                return expressCart;
            }
            return wholesaleCart;
        }

        @Override
        public void notify(CartDiffObserver listener, Cart newCart) {
            if (storeType == BXStore.StoreType.EXPRESS) {
                // Reads a field of newCart, so newCart must not be null.
                listener.onExpressCreated(newCart.express);
            } else {
                listener.onWholesaleCreated(newCart.wholesale);
            }
        }
    }

    /**
     * Reports a changed line at positionInCart. For wholesale lines it can also report how far the
     * new cart is from its spending thresholds.
     */
    public static final class Updated extends CartDiffOperation {

        private final BXCartVariant variant;
        private final int positionInCart;
        private final DeliveryTimeManager deliveryTimeManager;

        public Updated(BXStore.StoreType storeType, BXCartVariant variant, int positionInCart, DeliveryTimeManager deliveryTimeManager) {
            super(PRIORITY_UPDATE, storeType);
            this.variant = variant;
            this.positionInCart = positionInCart;
            this.deliveryTimeManager = deliveryTimeManager;
        }

        @Override
        public void notify(CartDiffObserver listener, Cart newCart) {
            if (storeType == BXStore.StoreType.EXPRESS) {
                listener.onExpressVariantUpdated(variant, positionInCart);
            } else {
                // Without a delivery manager or a new cart the threshold figures can't be
                // computed, so the short wholesale callback is used instead.
                if (deliveryTimeManager == null || newCart == null) {
                    listener.onWholesaleVariantUpdated(variant, positionInCart);
                } else {
                    final boolean minSpendPassed = newCart.minMet(storeType);
                    final boolean hasFreeShipping = newCart.qualifiesForFreeShipping(storeType);
                    final boolean hasOrderByGetByPerk = deliveryTimeManager.hasOrderByGetItBy();
                    // Gap to the next threshold: if the minimum isn't met, it is the minimum minus
                    // the total; otherwise, if free shipping isn't reached, it is the
                    // free-shipping threshold minus the total; otherwise it is 0. With a minimum
                    // of 50 and a total of 30 this gives 20. With a total of 60 and a
                    // free-shipping threshold of 100 it gives 40.
                    final double moreNeededForFreeShipping = !minSpendPassed ? newCart.minSpent(storeType) - newCart.totalPrice(storeType) :
                            (!hasFreeShipping ? newCart.minSpentForFreeShipping(storeType) - newCart.totalPrice(storeType) : 0d);
                    listener.onWholesaleVariantUpdated(variant, minSpendPassed, hasFreeShipping, hasOrderByGetByPerk, moreNeededForFreeShipping, positionInCart);
                }
            }
        }
    }

    public static final class Removed extends CartDiffOperation {

        private final BXCartVariant variant;
        private final int positionInPreviousCart;

        public Removed(BXStore.StoreType storeType, BXCartVariant variant, int positionInPreviousCart) {
            super(PRIORITY_REMOVE, storeType);
            this.variant = variant;
            this.positionInPreviousCart = positionInPreviousCart;
        }

        @Override
        public void notify(CartDiffObserver listener, Cart newCart) {
            if (storeType == BXStore.StoreType.EXPRESS) {
                listener.onExpressVariantRemoved(variant, positionInPreviousCart);
            } else {
                listener.onWholesaleVariantRemoved(variant, positionInPreviousCart);
            }
        }

        @Override
        public int compareTo(CartDiffOperation another) {
            // A Removed compared with another type falls back to priority order. Two removals sort
            // by descending old position, so positions 5, 2, 7 come out as 7, 5, 2. A listener
            // that removes rows one at a time in this order never shifts a row that is still
            // waiting to be removed.
            if (!(another instanceof Removed)) return super.compareTo(another);
            final Removed removed = (Removed) another;
            return removed.positionInPreviousCart - positionInPreviousCart;
        }
    }

    public static final class Added extends CartDiffOperation {

        private final BXCartVariant variant;
        private final DeliveryTimeManager deliveryTimeManager;

        public Added(BXStore.StoreType storeType, BXCartVariant variant, DeliveryTimeManager deliveryTimeManager) {
            super(PRIORITY_ADD, storeType);
            this.variant = variant;
            this.deliveryTimeManager = deliveryTimeManager;
        }

        @Override
        public void notify(CartDiffObserver listener, Cart newCart) {
            if (storeType == BXStore.StoreType.EXPRESS) {
                listener.onExpressVariantAdded(variant);
            } else {
                if (deliveryTimeManager == null || newCart == null) {
                    listener.onWholesaleVariantAdded(variant);
                } else {
                    final boolean minSpendPassed = newCart.minMet(storeType);
                    final boolean hasFreeShipping = newCart.qualifiesForFreeShipping(storeType);
                    final boolean hasOrderByGetByPerk = deliveryTimeManager.hasOrderByGetItBy();
                    // Uses the same gap rule as Updated. For example, a met minimum at a total of
                    // 45, with free shipping at 75 not yet reached, gives 30.
                    final double moreNeededForFreeShipping = !minSpendPassed ? newCart.minSpent(storeType) - newCart.totalPrice(storeType) :
                            (!hasFreeShipping ? newCart.minSpentForFreeShipping(storeType) - newCart.totalPrice(storeType) : 0d);
                    listener.onWholesaleVariantAdded(variant, minSpendPassed, hasFreeShipping, hasOrderByGetByPerk, moreNeededForFreeShipping);
                }
            }
        }
    }
}
