/*
 * Tracks one selected product variant for a screen: its quantity in the cart and whether it is in
 * stock, and it sends add and remove actions to either the regular cart or the shared cart. A
 * single Callback owns it between resume and pause; resume subscribes to cart and shared-cart
 * update streams, and pause drops them and cancels requests. setVariant while paused only stashes
 * the variant until the next resume. Selecting a variant loads its quantity and inventory off the
 * main thread, and the add methods that take a Context stay inert until that load finishes, then
 * apply the stock check and the age gate before adding.
 */
package com.beltanix.v2.ui.product;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.beltanix.R;
import com.beltanix.cart.Cart;
import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartShared;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.data.rx.EndObserver;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.AgeGateManager;
import com.beltanix.model.BaseData;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.product.BXProduct;
import com.beltanix.model.product.BXRootProductData;
import com.beltanix.model.variant.BXInventory;
import com.beltanix.model.variant.BXVariant;
import com.beltanix.model.variant.BXVariantRoot;
import com.beltanix.model.warehouse.BXWarehouse;
import com.beltanix.network.retrofit.ProductsService;
import com.beltanix.user.UserManager;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ui.account.setup.SetupAccountPopup;
import com.beltanix.v2.ui.common.Popup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VariantAction {

    private final CartManager cartManager;
    private final CartSharedManager cartSharedManager;
    private final UserManager userManager;
    private final ProductsService service;
    private final StringFetcher stringFetcher;
    private final AgeGateManager ageGateManager;
    /**
     * Set only from a completed variant info load; false until one arrives, so out-of-stock
     * handling applies by default.
     */
    private boolean isInStock;
    private BXVariant variantToSetOnResume;
    /**
     * Kept separate from the stashed variant because null is a valid variant to apply on resume.
     */
    private boolean hasVariantToSetOnResume;
    /**
     * Copied from the callback on each resume; true makes addToCart(int) set the cart quantity
     * rather than add to it.
     */
    private boolean updateInCart;
    private Callback callback;
    private Subscription updatesSubscription;
    private Subscription cartSharedUpdatesSubscription;
    private Popup popup;
    private Popup.Actions popupActions;
    private Subscription request;
    /**
     * Non-null while the quantity and inventory load is in flight; the Context-taking add methods
     * return early during that time.
     */
    private Subscription variantInfoRequest;
    private int quantityInCart;
    private BXVariant variant;
    /**
     * Reads the variant field at each emission, so after setVariant later cart updates report the
     * new variant's quantity, or 0 when none is selected.
     */
    private Func1<Cart, Integer> findVariantQuantityMap = new Func1<Cart, Integer>() {
        @Override
        public Integer call(Cart cart) {
            if (variant == null) {
                return 0;
            } else {
                return cart.getVariantQuantity(variant.getId());
            }
        }
    };

        private final StubObserver<Integer> quantityObserver = new StubObserver<Integer>() {
            @Override
            public void onNext(Integer quantity) {
                callback.quantityInCart(quantity);
            }
        };

    @Inject
    public VariantAction(
            CartManager cartManager,
            CartSharedManager cartSharedManager,
            UserManager userManager,
            ProductsService service,
            StringFetcher fetcher,
            AgeGateManager ageGateManager
    ) {
        this.cartManager = cartManager;
        this.cartSharedManager = cartSharedManager;
        this.userManager = userManager;
        this.service = service;
        this.stringFetcher = fetcher;
        this.ageGateManager = ageGateManager;
    }

    /**
     * Idempotent; cart emissions are mapped to a quantity and delivered to the callback on the
     * main thread.
     */
    public void registerForCartUpdates() {
        if (updatesSubscription == null) {
            updatesSubscription =
                    cartManager
                            .cartUpdates()
                            .map(findVariantQuantityMap)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(quantityObserver);
        }
    }

    public void unregisterForCartUpdates() {
        if (updatesSubscription != null) {
            updatesSubscription.unsubscribe();
            updatesSubscription = null;
        }
    }

    public void registerForCartSharedUpdates() {
        if (cartSharedUpdatesSubscription == null) {
            cartSharedUpdatesSubscription =
                    cartSharedManager
                            .updates()
                            .map(findCartSharedVariantQuantityMap)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(cartSharedQuantityObserver);
        }
    }

    public void unregisterForCartSharedUpdates() {
        if (cartSharedUpdatesSubscription != null) {
            cartSharedUpdatesSubscription.unsubscribe();
            cartSharedUpdatesSubscription = null;
        }
    }

    /**
     * Resuming with the owning callback while already active does nothing; any other callback
     * throws. On a real resume, a stashed variant is applied, or the current one is reloaded so
     * quantity and stock are refreshed.
     */
    public void resume(@NonNull Callback callback) {
        if (isPaused()) {
            this.callback = callback;
            registerForCartUpdates();
            registerForCartSharedUpdates();
            updateInCart = callback.updateInCartInsteadOfAddingQuantity();

            if (hasVariantToSetOnResume) {
                setVariant(variantToSetOnResume);
            } else if (variant != null) {
                setVariant(variant);
            }
        } else if (this.callback != callback) {
            throw new IllegalStateException("Already in use");
        }
    }

    /**
     * Update streams are dropped on every call; clearing the callback and cancelling the variant
     * and notify requests happen only if it was active.
     */
    public void pause(@NonNull Callback callback) {
        unregisterForCartUpdates();
        unregisterForCartSharedUpdates();
        if (!isPaused() && this.callback != callback) {
            throw new IllegalStateException("Already in use");
        }
        if (!isPaused()) {
            this.callback = null;
            unsubscribeAllRequests();
        }
    }

    private boolean isPaused() {
        return callback == null;
    }

    /**
     * Cancels in-flight requests before switching, so a late result for the old variant cannot
     * overwrite state for the new one.
     */
    public void setVariant(@Nullable BXVariant variant) {
        if (isPaused()) {
            variantToSetOnResume = variant;
            hasVariantToSetOnResume = true;
            return;
        }

        variantToSetOnResume = null;
        hasVariantToSetOnResume = false;
        unsubscribeAllRequests();
        this.variant = variant;
        loadVariantInfo(variant);
    }

    public int getQuantityInCartForVariant(@NonNull String id) {
        return cartManager.latestCart().getVariantQuantity(id);
    }

    /**
     * Shows 0 right away, then reads the quantity and inventory on an IO thread and applies them
     * on the main thread; a null variant reports no inventory with no background work.
     */
    private void loadVariantInfo(@Nullable BXVariant variant) {
        final BXVariant selectedVariant = variant;
        if (variant == null) {
            callback.quantityInCart(0);
            callback.onNoInventory();
            return;
        }

        callback.quantityInCart(0);
        final String id = selectedVariant.getId();

        // Read the quantity and inventory off the main thread
        variantInfoRequest = Observable.fromCallable(new Callable<Pair<Integer, BXInventory>>() {
            @Override
            public Pair<Integer, BXInventory> call() throws Exception {
                BXInventory inventory = selectedVariant.getVariantInventory();

                // When a shared cart is current, it uses the user's own quantity there; otherwise
                // it uses the latest regular cart.
                return Pair.create(cartSharedManager.haveCurrentCartShared() ? cartSharedManager.ownQuantityOfCartVariant(id) : cartManager.latestCart().getVariantQuantity(id), inventory);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EndObserver<Pair<Integer, BXInventory>>() {
                    @Override
                    public void onEnd() {
                        // Clearing the handle when the stream ends is what re-enables the
                        // Context-taking add methods.
                        variantInfoRequest = null;
                    }

                    @Override
                    public void onNext(Pair<Integer, BXInventory> result) {
                        if (cartSharedManager.haveCurrentCartShared()) {
                            cartSharedQuantityObserver.onNext(result.first);
                        } else {
                            quantityObserver.onNext(result.first);
                        }

                        BXInventory inventory = result.second;
                        if (inventory == null) {
                            isInStock = false;
                            callback.onNoInventory();
                        } else {
                            // In stock means an available count above zero: a count of 0 gives
                            // false and 3 gives true.
                            isInStock = inventory.getAvailableCount() > 0;
                            callback.isInStock(isInStock);
                        }
                    }
                });
    }

    public void addToCart(@NonNull Context context) {
        addToCart(context, 1);
    }

    /**
     * Adds directly, skipping the stock, age-gate and paused checks.
     */
    public void addVariantToCart(@NonNull BXVariant variant, int quantity) {
        cartManager.cartUpdater().addQuantity(variant, quantity);
    }

    public void displayNotifyMePopup(@NonNull Context context) {
        if (userManager.isUserLoggedIn()) {
            getPopup().show(context, getPopupActions());
        } else {
            new SetupAccountPopup().show(context);
        }
    }

    /**
     * Add the given quantity of the selected variant to cart
     *
     * @param context Context
     * @param quantity Quantity to add
     */
    public void addToCart(@NonNull Context context, final int quantity) {
        // Ignored silently when no variant is selected, while its info is still loading, or while
        // paused.
        if (variant == null || variantInfoRequest != null || isPaused()) {
            return;
        }

        // Check if item is in stock first
        if (isInStock) {
            // Then check if should show age gate modal
            if (variant.isAgeGated() && ageGateManager.shouldShowAgeGateModal()) {
                callback.removeAddSpinner();
                // The spinner is removed before the modal, and the retry calls addToCart(int),
                // which skips the stock and gate checks already passed here.
                ageGateManager.tryShowAgeGateModal(context, () -> addToCart(quantity));
            } else {
                addToCart(quantity);
            }
        } else if (userManager.isUserLoggedIn()) {
            getPopup().show(context, getPopupActions());
        } else {
            new SetupAccountPopup().show(context);
        }
    }

    @Nullable
    public BXVariant getVariant() {
        return variant;
    }

    /**
     * No stock or pause checks are made here; with updateInCart the quantity is passed to
     * updateQuantity, otherwise to addQuantity.
     */
    public void addToCart(int quantity) {
        if (variant == null) {
            return;
        }
        if (updateInCart) {
            cartManager.cartUpdater().updateQuantity(variant, quantity);
        } else {
            cartManager.cartUpdater().addQuantity(variant, quantity);
        }
    }

    public void addToCart(@NonNull List<BXCartVariant> variants) {
        cartManager.cartUpdater().addQuantity(variants);
    }


    public void removeFromCart() {
        if (variant == null) {
            return;
        }
        // Removal sets the variant's cart quantity to 0.
        cartManager.cartUpdater().updateQuantity(variant, 0);
    }

    /**
     * Built once and reused for every notify-me prompt.
     */
    private Popup getPopup() {
        if (popup != null) {
            return popup;
        }

        popup = Popup
                .createDescriptor()
                .title(stringFetcher.getString(R.string.notify_me_popup_title))
                .message(stringFetcher.getString(R.string.notify_me_popup_message))
                .positiveAction(stringFetcher.getString(R.string.notify_me_popup_positive))
                .negativeAction(stringFetcher.getString(android.R.string.cancel))
                .buildPopup();
        return popup;
    }

    private Popup.Actions getPopupActions() {
        if (popupActions != null) {
            return popupActions;
        }

        // The positive action is bound to notifyWhenBackInStock, which reads whichever variant is
        // selected at tap time.
        popupActions = getPopup()
                .createActions()
                .positive(this::notifyWhenBackInStock)
                .build();
        return popupActions;
    }

    /**
     * Sends nothing when there is no variant or it has no inventory; the response is ignored, but
     * the handle is kept so pause and setVariant can cancel it.
     */
    private void notifyWhenBackInStock() {

        BXInventory inventory = variant == null ? null : variant.getVariantInventory();
        if (inventory == null)
            return;

        request = service.notifyWhenBackInStock(variant.getId(), inventory.getWarehouse())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BaseData>() {
                });
    }

    /**
     * For each returned product, only the first variant whose id is in the list is taken, so each
     * product contributes at most one variant; each is added at quantity 1, and nothing is added
     * if none match.
     */
    public void addAllVariants(final List<String> variants) {
        final ArrayList<BXVariant> productVariants = new ArrayList<>();

        service.getProductsByVariantIds(variants)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXRootProductData>() {
                    @Override
                    public void onNext(BXRootProductData bxRootProductData) {
                        if (bxRootProductData != null && bxRootProductData.getData() != null && bxRootProductData.getData().getProducts() != null) {
                            for (BXProduct product : bxRootProductData.getData().getProducts()) {
                                if (product.getVariants() != null && product.getVariants().size() > 0) {
                                    for (BXVariantRoot variantRoot : product.getVariants()) {
                                        if (variantRoot.getVariant() != null && variants.contains(variantRoot.getVariant().getId())) {
                                            productVariants.add(variantRoot.getVariant());
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        if (productVariants.size() > 0) {
                            addVariantsToCart(productVariants);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Wraps every variant at quantity 1; the overload below also attaches the given warehouse to
     * each.
     */
    public void addVariantsToCart(List<BXVariant> variants) {
        ArrayList<BXCartVariant> cartVariants = new ArrayList<>();
        for (BXVariant variant : variants) {
            cartVariants.add(new BXCartVariant(1, variant));
        }
        addToCart(cartVariants);
    }

    public void addVariantsToCart(List<BXVariant> variants, BXWarehouse warehouse) {
        ArrayList<BXCartVariant> cartVariants = new ArrayList<>();
        for (BXVariant variant : variants) {
            cartVariants.add(new BXCartVariant(1, variant, warehouse));
        }
        addToCart(cartVariants);
    }

    /**
     * Cancels both the notify and variant info requests, storing what Observables.unsubscribe
     * returns back into each handle.
     */
    private void unsubscribeAllRequests() {
        request = Observables.unsubscribe(request);
        variantInfoRequest = Observables.unsubscribe(variantInfoRequest);
    }

    public int getQuantityInCartSharedForVariant(@NonNull String id) {
        return cartSharedManager.ownQuantityOfCartVariant(id);
    }

    /**
     * Unlike the own-quantity lookup above, this returns the variant's total across the shared
     * cart.
     */
    public int getTotalQuantityInCartSharedForVariant(@NonNull String id) {
        return cartSharedManager.totalQuantityOfCartVariant(id);
    }

    /**
     * Ignores the emitted shared cart and asks the manager for the current variant's own quantity,
     * or 0 when none is selected.
     */
    private Func1<CartShared, Integer> findCartSharedVariantQuantityMap = new Func1<CartShared, Integer>() {
        @Override
        public Integer call(CartShared cart) {
            if (variant == null) {
                return 0;
            } else {
                return getQuantityInCartSharedForVariant(variant.getId());
            }
        }
    };

    private final StubObserver<Integer> cartSharedQuantityObserver = new StubObserver<Integer>() {
        @Override
        public void onNext(Integer quantity) {
            callback.quantityInCart(quantity);
        }
    };

    public void addToCartShared(@NonNull Context context) {
        addToCartShared(context, 1);
    }

    /**
     * Applies the same guards, stock check and age gate as addToCart, but the adds go to the
     * shared cart.
     */
    public void addToCartShared(@NonNull Context context, final int quantity) {
        if (variant == null || variantInfoRequest != null || isPaused()) {
            return;
        }

        // Check if item is in stock first
        if (isInStock) {
            // Then check if should show age gate modal
            if (variant.isAgeGated() && ageGateManager.shouldShowAgeGateModal()) {
                callback.removeAddSpinner();
                ageGateManager.tryShowAgeGateModal(context, () -> addToCartShared(quantity));
            } else {
                addToCartShared(quantity);
            }
        } else if (userManager.isUserLoggedIn()) {
            getPopup().show(context, getPopupActions());
        } else {
            new SetupAccountPopup().show(context);
        }
    }

    /**
     * Adds on top of the user's own quantity: with 2 already and quantity 1 it updates to 3, and
     * with 0 it creates the entry with quantity 1; the updateInCart flag is not used here.
     */
    public void addToCartShared(int quantity) {
        if (variant == null)
            return;

        int ownQuantity = cartSharedManager.ownQuantityOfCartVariant(variant.getId());

        if (ownQuantity > 0) {
            updateQuantityInCartShared(variant, ownQuantity + quantity);
        } else {
            initQuantityInCartShared(variant, quantity);
        }
    }

    public void initQuantityInCartShared(@NonNull BXVariant variant, int quantity) {
        cartSharedManager.addVariantToCartShared(variant, quantity);
    }

    public void updateQuantityInCartShared(@NonNull BXVariant variant, int quantity) {
        cartSharedManager.updateVariantInCartShared(variant, quantity, null, null);
    }

    /**
     * Only the variants are forwarded; each item's quantity and warehouse are dropped.
     */
    public void addToCartShared(@NonNull List<BXCartVariant> variants) {
        ArrayList<BXVariant> cartVariants = new ArrayList<>();

        for (BXCartVariant bxCartVariant : variants) {
            cartVariants.add(bxCartVariant.getVariant());
        }

        cartSharedManager.addVariantsToCartShared(cartVariants);
    }

    public void removeFromCartShared() {
        if (variant == null) {
            return;
        }

        // Removal sets the user's own shared-cart quantity to 0.
        updateQuantityInCartShared(variant, 0);
    }

    /**
     * Receives quantity and stock updates on the main thread from the update streams and variant
     * loads, and supplies the add-versus-replace choice on resume.
     */
    public interface Callback {

        boolean updateInCartInsteadOfAddingQuantity();

        void onNoInventory();

        void quantityInCart(final int quantity);

        void isInStock(boolean isInStock);

        void removeAddSpinner();

    }
}
