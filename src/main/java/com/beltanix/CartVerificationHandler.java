/*
 * Starts a one-off check of the user's cart. It checks the shared cart when the shared-cart
 * manager reports one, and the regular cart otherwise. The work runs on the io scheduler and
 * results are observed on the main thread. One static instance holds the managers, the in-flight
 * subscriptions and two already-verified flags. setManagersToVerifyCart must run first, because
 * onResume does nothing while thestralManager is null; after it runs, the first cart update calls
 * onResume and then stops listening, and onResume with isFromAppResume true clears both flags so a
 * check can run again.
 */
package com.beltanix;

import android.app.Activity;

import com.beltanix.cart.Cart;
import com.beltanix.cart.CartManager;
import com.beltanix.cart.CartVerification;
import com.beltanix.cart.CartVerifier;
import com.beltanix.cartshared.CartShared;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.cartshared.CartSharedVerifier;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.ThestralManager;
import com.beltanix.v2.ui.cart.VerificationObserver;
import com.beltanix.v2.ui.cartshared.CartSharedVerificationObserver;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CartVerificationHandler {

    /**
     * Update subscriptions; each is set back to null when cancelled, so null means nothing is
     * active.
     */
    private Subscription verifyRequest;
    private Subscription updatesSubscription;
    private Subscription updatesCartSharedSubscription;

    /**
     * Created eagerly and used by every static entry point; all state below lives on it.
     */
    private static CartVerificationHandler sharedInstance = new CartVerificationHandler();

    private static CartVerificationHandler getSharedInstance() {
        return sharedInstance;
    }

    /**
     * Non-null only while a shared-cart verification is in flight.
     */
    private Subscription verifyRequestCartShared;

    private CartManager cartManager;
    private CartSharedManager cartSharedManager;
    private ThestralManager thestralManager;
    private CartSharedVerifier cartSharedVerifier;

    /**
     * Each flag is set when a check starts, not when it ends, and is cleared only by onResume;
     * while either is true, onResume with isFromAppResume false returns without doing anything.
     */
    private Boolean isCartAlreadyVerified = false;
    private Boolean isSharedCartAlreadyVerified = false;

    public static void onResume(Activity context, Boolean isFromAppResume) {

        // Example: after a shared-cart check has started, isSharedCartAlreadyVerified is true, so
        // onResume(activity, false) skips everything, while onResume(activity, true) resets both
        // flags and may verify again.
        if (isFromAppResume
                || (!getSharedInstance().isCartAlreadyVerified && !getSharedInstance().isSharedCartAlreadyVerified)) {

            getSharedInstance().isCartAlreadyVerified = false;
            getSharedInstance().isSharedCartAlreadyVerified = false;

            // A check runs only once the managers are supplied and ThestralManager reports the
            // app-start out-of-stock position.
            if (getSharedInstance().thestralManager != null) {
                if (getSharedInstance().thestralManager.outOfStockModelPosition(ThestralManager.OutOfStockLocation.appstart)) {
                    getSharedInstance().verifyCart(context);
                }
            }
        }
    }

    /**
     * Stores the collaborators on the shared instance and subscribes to cart updates; a later call
     * replaces them and chooses again which cart type to listen to.
     */
    public static void setManagersToVerifyCart(CartSharedManager cartSharedManager, CartManager cartManager,
                                               ThestralManager thestralManager, CartSharedVerifier cartSharedVerifier) {
        getSharedInstance().cartSharedManager = cartSharedManager;
        getSharedInstance().cartManager = cartManager;
        getSharedInstance().thestralManager = thestralManager;
        getSharedInstance().cartSharedVerifier = cartSharedVerifier;
        getSharedInstance().registerForCartUpdates();
    }

    private void registerForCartUpdates() {
        // Listens to one cart type at a time: the other type's subscription is cancelled first,
        // and an existing subscription of the chosen type is kept rather than duplicated.
        if (cartSharedManager != null && cartSharedManager.haveCurrentCartShared()) {
            unregisterForCart();
            if (updatesCartSharedSubscription == null) {
                updatesCartSharedSubscription = cartSharedManager.cartSharedUpdates()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new StubObserver<CartShared>() {
                            @Override
                            public void onNext(CartShared cartShared) {
                                // The first update triggers a check against the activity currently
                                // shown, then all update listening stops, so later updates do not
                                // check again.
                                CartVerificationHandler.onResume(BXApplication.getInstance().getCurrentActivity(), false);
                                unregisterForCartUpdates();
                            }

                            @Override
                            public void onCompleted() {
                                unregisterForCartUpdates();
                            }
                        });
            }
        } else {
            unregisterForCartShared();
            if (updatesSubscription == null) {
                // cartManager is used here without a null check, so this branch expects a
                // CartManager to have been supplied.
                updatesSubscription = cartManager.cartUpdates()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new StubObserver<Cart>() {
                            @Override
                            public void onNext(Cart cart) {

                                CartVerificationHandler.onResume(BXApplication.getInstance().getCurrentActivity(), false);
                                unregisterForCartUpdates();
                            }

                            @Override
                            public void onCompleted() {
                                unregisterForCartUpdates();
                            }
                        });
            }
        }
    }

    private void unregisterForCart() {
        if (updatesSubscription != null) {
            updatesSubscription.unsubscribe();
            updatesSubscription = null;
        }
    }

    private void unregisterForCartShared() {
        if (updatesCartSharedSubscription != null) {
            updatesCartSharedSubscription.unsubscribe();
            updatesCartSharedSubscription = null;
        }
    }

    /**
     * Cancels both update subscriptions; each helper does nothing when its subscription is already
     * null.
     */
    private void unregisterForCartUpdates() {
        unregisterForCart();
        unregisterForCartShared();
    }


    /**
     * Perform verification on current cart
     */
    private void verifyCart(Activity context) {

        // The shared cart takes precedence; the regular cart is checked only when no shared cart
        // is present.
        if (cartSharedManager != null && cartSharedManager.haveCurrentCartShared()) {


            if (isSharedCartAlreadyVerified) {
                return;
            }
            // Returns while a request is still running, so a second call cannot start a parallel
            // check.
            if (verifyRequestCartShared != null) {
                return;
            }
            // Set before subscribing, so it stays true even if the request fails.
            isSharedCartAlreadyVerified = true;

            CartShared cartShared = cartSharedManager.getCartShared();

            verifyRequestCartShared = cartSharedVerifier.verifyCart(CartSharedVerifier.CartSharedVerificationRequest.forCart(cartShared))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CartSharedVerificationObserver(context, thestralManager, false) {
                        @Override
                        protected void onEnd(Throwable error) {
                            super.onEnd(error);

                            if (error != null) {
                                error.printStackTrace();
                            }

                            // Cleared after the base handling whatever the error value, which
                            // releases the in-flight guard above.
                            verifyRequestCartShared = null;
                        }

                        @Override
                        protected void onCartDiffFailure(CartVerification verification) {
                            super.onCartDiffFailure(verification);
                        }

                        // Does not call super, so the base class's success handling is not run.
                        @Override
                        protected void onVerifySuccess(CartVerification verification) {

                        }

                    });
        } else if (cartManager != null) {


            if (isCartAlreadyVerified) {
                return;
            }
            if (verifyRequest != null) {
                return;
            }
            isCartAlreadyVerified = true;

            Cart cart = cartManager.latestCart();

            // Same flow as the shared branch, using CartManager's own verifier on its latest cart.
            verifyRequest = cartManager.cartVerifier().verifyCart(CartVerifier.VerificationRequest.forCart(cart))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new VerificationObserver(context, thestralManager, false) {
                        @Override
                        protected void onEnd(Throwable error) {
                            super.onEnd(error);

                            if (error != null) {
                                error.printStackTrace();
                            }

                            verifyRequest = null;
                        }

                        @Override
                        protected void onCartDiffFailure(CartVerification verification) {
                            super.onCartDiffFailure(verification);
                        }

                        // Also skips the base success handling.
                        @Override
                        protected void onVerifySuccess(CartVerification verification) {

                        }

                    });
        }
    }

}
