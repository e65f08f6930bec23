/*
 * Turns a stream of Cart snapshots into CartDiff values, each listing the operations (creation,
 * clearing, added, removed or updated variants, summary updates) that lead from the previously
 * emitted cart to the new one. Each subscriber keeps its last diff and passes it, with every
 * accepted cart, to the synchronized createDiff. A static, time-ordered cache of up to five
 * per-cart holders is shared by all subscribers. Subscribers that see the same cart after the same
 * previous diff therefore get the same CartDiff instance.
 */
package com.beltanix.cart;

import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.warehouse.BXStore;
import com.beltanix.util.Objects;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

import timber.log.Timber;

final class OperatorDiff implements Observable.Operator<CartDiff, Cart> {
    private static final boolean LOG = false;
    /**
     * Sorted by ascending cartUpdateTime and touched only inside the synchronized createDiff. The
     * capacity is one above the limit because a holder is inserted before the oldest is dropped.
     */
    private static final ArrayList<DiffsForCartHolder> holders;
    private static int MAX_HOLDERS;
    private final CartObservable.TakeWhile takeWhile;
    private final DeliveryTimeManager deliveryTimeManagerObj;
    
    static {
        OperatorDiff.MAX_HOLDERS = 5;
        holders = new ArrayList<DiffsForCartHolder>(OperatorDiff.MAX_HOLDERS + 1);
    }
    
    public OperatorDiff(final CartObservable.TakeWhile takeWhile, final DeliveryTimeManager deliveryTimeManagerObj) {
        this.takeWhile = takeWhile;
        this.deliveryTimeManagerObj = deliveryTimeManagerObj;
    }
    
    public Subscriber<? super Cart> call(final Subscriber<? super CartDiff> downstream) {
        // Passing downstream to the constructor shares its subscription list, so unsubscribing
        // here also unsubscribes downstream.
        return (Subscriber<? super Cart>)new Subscriber<Cart>(downstream) {
            private boolean done;
            // Last diff emitted to this subscriber; it is null before the first cart, which makes
            // createDiff build a diff from scratch.
            private CartDiff previous;
            
            public void onCompleted() {
                if (this.done) {
                    return;
                }
                try {
                    this.done = true;
                    downstream.onCompleted();
                }
                catch (Throwable t) {
                    // Non-fatal errors go to this subscriber's onError, which returns at once
                    // because done is already set.
                    Exceptions.throwOrReport(t, this);
                }
            }
            
            public void onError(final Throwable t) {
                Exceptions.throwIfFatal(t);
                if (this.done) {
                    return;
                }
                this.done = true;
                try {
                    downstream.onError(t);
                }
                catch (Throwable t2) {
                    Exceptions.throwIfFatal(t2);
                }
            }
            
            public void onNext(final Cart cartUpdated) {
                if (this.done) {
                    return;
                }
                try {
                    // The first cart rejected by takeWhile ends the stream: nothing is emitted for
                    // it, the stream completes and unsubscribes.
                    if (OperatorDiff.this.takeWhile.call(cartUpdated)) {
                        this.previous = OperatorDiff.createDiff(this.previous, cartUpdated, OperatorDiff.this.deliveryTimeManagerObj);
                        downstream.onNext(this.previous);
                        return;
                    }
                    this.onCompleted();
                    this.unsubscribe();
                }
                catch (Throwable t) {
                    // Non-fatal errors from takeWhile, createDiff or downstream end the stream
                    // through onError, with the failing cart attached.
                    Exceptions.throwOrReport(t, this, cartUpdated);
                }
            }
        };
    }
    
    /**
     * The cache is looked up by the new cart's holder and the previous diff, so a later subscriber
     * with the same previous diff reuses the stored result.
     */
    private static synchronized CartDiff createDiff(final CartDiff previousDiff, final Cart newCart, final DeliveryTimeManager deliveryTimeManager) {
        final DiffsForCartHolder diffsHolder = getOrCreateDiffsHolder(newCart);
        final CartDiff cachedDiff = diffsHolder.getDiffFor(previousDiff);
        if (cachedDiff != null) {
            return cachedDiff;
        }
        CartDiff cartDiff;
        if (previousDiff == null) {
            cartDiff = createDiffForCartWithNoPreviousDiff(newCart);
        }
        else {
            cartDiff = createDiffForCartWithPreviousDiff(previousDiff, newCart, deliveryTimeManager);
        }
        diffsHolder.addDiff(cartDiff);
        return cartDiff;
    }
    
    /**
     * Scans from newest to oldest. The first holder older than the cart gets a new holder inserted
     * after it, and the oldest is dropped past five; a holder with an equal cart is reused only if
     * it is reached first. Example: times [10, 20, 30] and a cart at 25 put the new holder at
     * index 2. A cart older than every holder and equal to none gets a holder that is not stored,
     * so its diff is not cached.
     */
    private static DiffsForCartHolder getOrCreateDiffsHolder(final Cart cart) {
        final ArrayList<DiffsForCartHolder> list = OperatorDiff.holders;
        int n = list.size();
        if (n == 0) {
            final DiffsForCartHolder diffsForCartHolder = new DiffsForCartHolder(cart);
            list.add(diffsForCartHolder);
            return diffsForCartHolder;
        }
        for (int i = n - 1; i >= 0; --i) {
            final DiffsForCartHolder holder = list.get(i);
            if (holder.cartUpdateTime < cart.lastUpdateTime) {
                final DiffsForCartHolder newHolder = new DiffsForCartHolder(cart);
                list.add(i + 1, newHolder);
                if (list.size() > OperatorDiff.MAX_HOLDERS) {
                    list.remove(0);
                }
                return newHolder;
            }
            if (holder.cart.equals((Object)cart)) {
                return holder;
            }
        }
        Timber.d("Received cart older than any previously stored.", new Object[0]);
        return new DiffsForCartHolder(cart);
    }
    
    /**
     * Adds CartCreated and a store SummaryUpdated for each non-empty store, then a both-stores
     * SummaryUpdated; when both stores are empty it adds only CartsEmpty. For example, with only
     * express filled the list is CartCreated(EXPRESS), SummaryUpdated(EXPRESS),
     * SummaryUpdated(both). This list is not sorted.
     */
    private static CartDiff createDiffForCartWithNoPreviousDiff(final Cart cart) {
        final ArrayList<CartDiffOperation> list = new ArrayList<CartDiffOperation>(5);
        if (!cart.wholesale.isEmpty()) {
            list.add(CartDiffOperation.CartCreated.forStore(BXStore.StoreType.WHOLESALE));
            list.add(CartDiffOperation.SummaryUpdated.forStore(BXStore.StoreType.WHOLESALE));
        }
        if (!cart.express.isEmpty()) {
            list.add(CartDiffOperation.CartCreated.forStore(BXStore.StoreType.EXPRESS));
            list.add(CartDiffOperation.SummaryUpdated.forStore(BXStore.StoreType.EXPRESS));
        }
        if (!list.isEmpty()) {
            list.add(CartDiffOperation.SummaryUpdated.forBothStores());
        }
        else {
            list.add(CartDiffOperation.CartsEmpty.forBothStores());
        }
        return new CartDiff(null, cart, list);
    }
    
    /**
     * When any store changed, a both-stores SummaryUpdated is appended and the list is sorted by
     * CartDiffOperation's natural order. With no change the diff still carries an empty list and
     * is emitted.
     */
    private static CartDiff createDiffForCartWithPreviousDiff(final CartDiff cartDiff, final Cart cart, final DeliveryTimeManager deliveryTimeManager) {
        final Cart previousCart = cartDiff.cart;
        final ArrayList<CartDiffOperation> list = new ArrayList<CartDiffOperation>(8);
        addCartDiffs(list, BXStore.StoreType.WHOLESALE, previousCart.wholesale.variants, cart.wholesale.variants, deliveryTimeManager);
        addCartDiffs(list, BXStore.StoreType.EXPRESS, previousCart.express.variants, cart.express.variants, deliveryTimeManager);
        if (!list.isEmpty()) {
            list.add(CartDiffOperation.SummaryUpdated.forBothStores());
            Collections.sort(list);
        }
        return new CartDiff(cartDiff, cart, list);
    }
    
    /**
     * Empty to filled adds CartCreated and filled to empty adds CartCleared, each with a store
     * SummaryUpdated. Filled to filled adds a SummaryUpdated only if variant operations were
     * added. Empty to empty adds nothing and returns false.
     */
    private static boolean addCartDiffs(final ArrayList<CartDiffOperation> list, final BXStore.StoreType storeType, final List<BXCartVariant> oldVariants, final List<BXCartVariant> newVariants, final DeliveryTimeManager deliveryTimeManager) {
        final boolean empty = oldVariants.isEmpty();
        if (empty != newVariants.isEmpty()) {
            if (empty) {
                list.add(CartDiffOperation.CartCreated.forStore(storeType));
            }
            else {
                list.add(CartDiffOperation.CartCleared.forStore(storeType));
            }
            list.add(CartDiffOperation.SummaryUpdated.forStore(storeType));
            return true;
        }
        if (!empty) {
            if (addVariantDiffs(list, storeType, oldVariants, newVariants, deliveryTimeManager)) {
                list.add(CartDiffOperation.SummaryUpdated.forStore(storeType));
            }
            return true;
        }
        return false;
    }
    
    /**
     * Walks both lists in step, with i over old and n over new. Matching ids give Updated at new
     * index n when quantity or price differ. Differing ids mark the old variant Removed at index i
     * and hold n back, so that new variant meets the next old one. Leftovers become Removed or
     * Added. Example: old [A,B,C] and new [A,C] give Removed(B,1); old [A,C] and new [A,B,C] give
     * Removed(C,1), Added(B), Added(C). Returns whether anything was appended.
     */
    private static boolean addVariantDiffs(final ArrayList<CartDiffOperation> list, final BXStore.StoreType storeType, final List<BXCartVariant> oldVariants, final List<BXCartVariant> newVariants, final DeliveryTimeManager deliveryTimeManager) {
        final int size = list.size();
        final int oldSize = oldVariants.size();
        final int newSize = newVariants.size();
        int n = 0;
        for (int i = 0; i < oldSize || n < newSize; ++i, ++n) {
            if (n >= newSize) {
                list.add(new CartDiffOperation.Removed(storeType, oldVariants.get(i), i));
            }
            else if (i >= oldSize) {
                list.add(new CartDiffOperation.Added(storeType, newVariants.get(n), deliveryTimeManager));
            }
            else {
                final BXCartVariant oldVariant = oldVariants.get(i);
                final BXCartVariant newVariant = newVariants.get(n);
                if (oldVariant.getVariantId().equals(newVariant.getVariantId())) {
                    if (!Objects.equals(oldVariant.getQuantity(), newVariant.getQuantity()) || oldVariant.getVariant().getPrice() != newVariant.getVariant().getPrice()) {
                        final CartDiffOperation.Updated updated = new CartDiffOperation.Updated(storeType, newVariant, n, deliveryTimeManager);
                        list.add(updated);
                    }
                }
                else {
                    list.add(new CartDiffOperation.Removed(storeType, oldVariant, i));
                    --n;
                }
            }
        }
        return size != list.size();
    }
    
    /**
     * Diffs computed toward one cart snapshot, each told apart by the diff it started from.
     */
    private static final class DiffsForCartHolder
    {
        final Cart cart;
        final long cartUpdateTime;
        final ArrayList<CartDiff> diffs;
        
        public DiffsForCartHolder(final Cart cart) {
            this.diffs = new ArrayList<CartDiff>(3);
            this.cart = cart;
            this.cartUpdateTime = cart.lastUpdateTime;
        }
        
        public CartDiff getDiffFor(final CartDiff cartDiff) {
            final int size = this.diffs.size();
            if (size == 0) {
                return null;
            }
            for (int i = 0; i < size; ++i) {
                final CartDiff storedDiff = this.diffs.get(i);
                if (Objects.equals(storedDiff.previous, cartDiff)) {
                    return storedDiff;
                }
            }
            return null;
        }
        
        public void addDiff(final CartDiff cartDiff) {
            // Only diffs that target this holder's cart may be stored.
            if (!this.cart.equals((Object)cartDiff.cart)) {
                throw new IllegalArgumentException("Cart mismatch.");
            }
            this.diffs.add(cartDiff);
        }
    }
}
