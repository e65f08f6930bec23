/*
 * Defines the changes a shared-cart diff can hold: both carts emptied, a summary updated, a
 * sub-cart created or cleared, and a variant added, updated or removed. Each operation carries a
 * priority and a store type. notify calls the observer callback for its kind, using the express
 * callback for EXPRESS and otherwise the wholesale one; only CartsEmpty and SummaryUpdated read a
 * null type as both stores. compareTo puts higher priority first, so sorting gives removals,
 * updates, adds, clears, creates, summaries, and then the both-empty operation. Kinds without data
 * reuse static instances from forStore or forBothStores, while variant kinds are created per
 * change.
 */
package com.beltanix.cartshared;

import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.warehouse.BXStore.StoreType;

abstract class CartSharedDiffOperation implements Comparable<CartSharedDiffOperation> {
    // -- Operations with higher priority sort first
    /** Summary update priority */
    private static final int PRIORITY_SUMMARY = 0;

    /** Clearing both carts */
    private static final int PRIORITY_EMPTY = -1;

    /** Create event priority */
    private static final int PRIORITY_CREATE = 1;

    /** Clear cart event priority */
    private static final int PRIORITY_CLEAR = 2;

    /** Add event priority */
    private static final int PRIORITY_ADD = 8;

    /** Update event priority */
    private static final int PRIORITY_UPDATE = 9;

    /** Remove event priority */
    private static final int PRIORITY_REMOVE = 10;

    /**
     * Fixed per kind and read only by compareTo.
     */
    private final int priority;
    /**
     * Null is used by the both-stores instances.
     */
    protected final StoreType storeType;

    public CartSharedDiffOperation(final int priority, final StoreType storeType) {
        this.priority = priority;
        this.storeType = storeType;
    }

    @Override
    public String toString() {
        return new StringBuilder(64)
                .append(getClass().getSimpleName())
                .append("[")
                .append("store=").append(storeType)
                .append("]")
                .toString();
    }

    /**
     * An ascending sort by this order puts higher priority first: Removed (10) against Added (8)
     * gives 8 - 10 = -2, so the removal comes first. The priorities are small, so the subtraction
     * cannot overflow.
     */
    @Override
    public int compareTo(final CartSharedDiffOperation another) {
        return another.priority - this.priority;
    }

    public abstract void notify(CartSharedDiffObserver observer, CartShared cart);

    /**
     * Carts are empty.
     * A shared instance is defined for both stores.
     */
    public static final class CartsEmpty extends CartSharedDiffOperation {
        /**
         * The single both-stores instance that forBothStores returns.
         */
        private static final CartsEmpty global = new CartsEmpty(null);

        /**
         * Any store type can be passed, but notify fires onCartsEmpty only when the type is null,
         * as for the shared instance.
         */
        public CartsEmpty(final StoreType storeType) {
            super(PRIORITY_EMPTY, storeType);
        }

        public static CartsEmpty forBothStores() {
            return global;
        }

        @Override
        public void notify(final CartSharedDiffObserver observer, final CartShared cart) {
            if(storeType == null) {
                observer.onCartsEmpty(cart);
            }
        }
    }

    /**
     * Cart summary has been updated, either for one store or for both
     */
    public static final class SummaryUpdated extends CartSharedDiffOperation {
        private static final SummaryUpdated global = new SummaryUpdated(null);
        private static final SummaryUpdated wholesaleCart = new SummaryUpdated(StoreType.WHOLESALE);
        private static final SummaryUpdated expressCart = new SummaryUpdated(StoreType.EXPRESS);

        private SummaryUpdated(final StoreType storeType) {
            super(PRIORITY_SUMMARY, storeType);
        }

        /**
         * Any type other than EXPRESS, including null, yields the wholesale instance; the
         * both-stores instance comes only from forBothStores.
         */
        public static SummaryUpdated forStore(StoreType storeType) {
            return storeType == StoreType.EXPRESS ? expressCart : wholesaleCart;
        }

        public static SummaryUpdated forBothStores() {
            return global;
        }

        @Override
        public void notify(CartSharedDiffObserver observer, CartShared cart) {
            if(storeType == null) {
                observer.onCartsSummaryUpdated(cart);
            } else if(storeType == StoreType.EXPRESS) {
                observer.onExpressSummaryUpdated(cart.express);
            } else {
                observer.onWholesaleSummaryUpdated(cart.wholesale);
            }
        }
    }

    /** A cart has been cleared */
    public static final class CartCleared extends CartSharedDiffOperation {
        private static final CartCleared wholesaleCart = new CartCleared(StoreType.WHOLESALE);
        private static final CartCleared expressCart = new CartCleared(StoreType.EXPRESS);

        private CartCleared(final StoreType storeType) {
            super(PRIORITY_CLEAR, storeType);
        }

        /**
         * As in SummaryUpdated, anything but EXPRESS maps to the wholesale instance.
         */
        public static CartCleared forStore(StoreType storeType) {
            return storeType == StoreType.EXPRESS ? expressCart : wholesaleCart;
        }

        @Override
        public void notify(CartSharedDiffObserver observer, CartShared cart) {
            if(storeType == StoreType.EXPRESS) {
                observer.onExpressCleared();
            } else {
                observer.onWholesaleCleared();
            }
        }
    }

    /** A cart has been created */
    public static final class CartCreated extends CartSharedDiffOperation {
        private static final CartCreated wholesaleCart = new CartCreated(StoreType.WHOLESALE);
        private static final CartCreated expressCart = new CartCreated(StoreType.EXPRESS);

        private CartCreated(final StoreType storeType) {
            super(PRIORITY_CREATE, storeType);
        }

        public static CartCreated forStore(StoreType storeType) {
            return storeType == StoreType.EXPRESS ? expressCart : wholesaleCart;
        }

        @Override
        public void notify(CartSharedDiffObserver observer, CartShared cart) {
            if(storeType == StoreType.EXPRESS) {
                observer.onExpressCreated(cart.express);
            } else {
                observer.onWholesaleCreated(cart.wholesale);
            }
        }
    }

    /** Variant data has been updated */
    public static final class Updated extends CartSharedDiffOperation {
        private final BXCartVariant variant;
        /**
         * Index of the variant in the new cart, passed through to the observer.
         */
        private final int positionInCart;

        public Updated(StoreType storeType, BXCartVariant variant, int positionInCart) {
            super(PRIORITY_UPDATE, storeType);
            this.variant = variant;
            this.positionInCart = positionInCart;
        }

        @Override
        public void notify(CartSharedDiffObserver observer, CartShared cart) {
            if(storeType == StoreType.EXPRESS) {
                observer.onExpressVariantUpdated(variant, positionInCart);
            } else {
                observer.onWholesaleVariantUpdated(variant, positionInCart);
            }
        }
    }

    /**
     * Variant data has been removed from specified cart
     */
    public static final class Removed extends CartSharedDiffOperation {
        private final BXCartVariant variant;
        /**
         * Index the variant had in the previous cart.
         */
        private final int positionInPreviousCart;

        public Removed(StoreType storeType, BXCartVariant variant, int positionInPreviousCart) {
            super(PRIORITY_REMOVE, storeType);
            this.variant = variant;
            this.positionInPreviousCart = positionInPreviousCart;
        }

        @Override
        public void notify(CartSharedDiffObserver observer, CartShared cart) {
            if(storeType == StoreType.EXPRESS) {
                observer.onExpressVariantRemoved(variant, positionInPreviousCart);
            } else {
                observer.onWholesaleVariantRemoved(variant, positionInPreviousCart);
            }
        }

        /**
         * Against another removal, higher previous positions sort first: positions 5 and 2 give 2
         * - 5 = -3, so 5 comes first. Removing in that order leaves the earlier positions of the
         * rest unchanged. Against any other kind, the priority order applies.
         */
        @Override
        public int compareTo(final CartSharedDiffOperation another) {
            if(another instanceof Removed) {
                // Removals are sorted by previous position, descending
                return ((Removed)another).positionInPreviousCart - positionInPreviousCart;
            } else {
                return super.compareTo(another);
            }
        }
    }

    /**
     * Variant instance has been added to specified cart
     */
    public static final class Added extends CartSharedDiffOperation {
        private final BXCartVariant variant;

        /**
         * Unlike Updated and Removed, carries no position.
         */
        public Added(StoreType storeType, BXCartVariant variant) {
            super(PRIORITY_ADD, storeType);
            this.variant = variant;
        }

        @Override
        public void notify(CartSharedDiffObserver observer, CartShared cart) {
            if(storeType == StoreType.EXPRESS) {
                observer.onExpressVariantAdded(variant);
            } else {
                observer.onWholesaleVariantAdded(variant);
            }
        }
    }
}
