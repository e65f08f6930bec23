/*
 * Drives the checkout summary display. On the first attach it reads the active checkout, turns
 * each distinct CheckoutSummary into a SummaryReview and pushes it to the View, and may load a
 * smart cart to show beside it. Summary updates are filtered on an io thread against the last
 * summary shown and delivered on the main thread. lastCheckoutSummary, lastReviewSummary and
 * smartCart are cached state that later attaches replay. The smart cart is not pushed while the
 * current review holds express items and no wholesale items, and order creation is handed straight
 * to the checkout flow.
 */
package com.beltanix.v2.checkout.flow;

import com.beltanix.cart.CartUpdater;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.data.rx.EndObserver;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.SmartCartManager;
import com.beltanix.model.smartcart.BXSmartCart;
import com.beltanix.util.Objects;
import com.beltanix.util.PriceTemplate;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.checkout.Checkout;
import com.beltanix.v2.checkout.CheckoutManager;
import com.beltanix.v2.checkout.CheckoutSummary;
import com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CheckoutSummaryPresenter extends ViewPresenter<CheckoutSummaryPresenter.View> {

    private final StringFetcher stringFetcher;
    private final PriceTemplate priceTemplate;
    private final CheckoutManager checkoutManager;
    private final CheckoutFlow checkoutFlow;
    private final SmartCartManager smartCartManager;
    private final ClientConfigProvider clientConfigProvider;
    /**
     * Raw summary last shown. The update filter compares against it, so an emission equal to what
     * is already displayed does not rebuild the review.
     */
    private CheckoutSummary lastCheckoutSummary;

    /**
     * Non-null while summary updates are being observed. It also marks that the checkout read,
     * subscription and smart cart fetch in onTakeView have already run.
     */
    private Subscription updatesSubscription;
    /**
     * Review built from lastCheckoutSummary, kept so that a re-attached view gets it back
     * immediately.
     */
    private SummaryReview lastReviewSummary;
    /**
     * Smart cart from the last fetch that returned at least one boxed smart variant.
     */
    private BXSmartCart smartCart;
    private GooglePayManager googlePayManager;

    public interface View {
        void showSummaryReview(SummaryReview summaryReview);
        void updateSmartCart(BXSmartCart smartCart);
    }

    public CheckoutSummaryPresenter(CheckoutManager checkoutManager, CheckoutFlow checkoutFlow,
                                    StringFetcher stringFetcher, PriceTemplate priceTemplate,
                                    GooglePayManager googlePayManager, SmartCartManager smartCartManager,
                                    ClientConfigProvider clientConfigProvider) {
        this.checkoutManager = checkoutManager;
        this.checkoutFlow = checkoutFlow;
        this.stringFetcher = stringFetcher;
        this.priceTemplate = priceTemplate;
        this.googlePayManager = googlePayManager;
        this.smartCartManager = smartCartManager;
        this.clientConfigProvider = clientConfigProvider;
    }

    @Override protected void onDropView() {}

    @Override protected void onTakeView(final View view) {
        // Cleared before the cached review is replayed, so a smart cart from an earlier attach is
        // not shown again when the feature is off or the checkout has a bundle. The fetch only
        // runs on attaches that also create the summary subscription.
        if (updatesSubscription == null) {
            smartCart = null;
        }
        // Replays the cached review, and the smart cart if allowed, to a view attached after the
        // data arrived.
        if (lastReviewSummary != null) {
            showExistingSummary();
        }

        // While updates are still observed, a later attach only replays the cache and does no new
        // subscribe or fetch.
        if (updatesSubscription != null) {
            return;
        }

        Checkout checkout = checkoutManager.activeCheckout();
        // Shows the current summary synchronously before subscribing, which also seeds
        // lastCheckoutSummary for the filter.
        showSummary(checkout.summary());

        updatesSubscription = checkout.summaryUpdates()
                .observeOn(Schedulers.io())
                .filter(new Func1<CheckoutSummary, Boolean>() {
                    @Override public Boolean call(CheckoutSummary summary) {
                        return !Objects.equals(lastCheckoutSummary, summary);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EndObserver<CheckoutSummary>() {
                    // Once the stream ends, clearing the field lets the next onTakeView
                    // resubscribe and fetch again.
                    @Override public void onEnd() {
                        updatesSubscription = null;
                    }

                    @Override public void onNext(CheckoutSummary summary) {
                        showSummary(summary);
                    }
                });

        // Registered so the subscription is cancelled when the presenter is destroyed, because
        // onDropView does nothing.
        unsubscribeOnDestroy(updatesSubscription);

        // The smart cart is requested only when a client config has loaded, the impulse aisle is
        // enabled and the checkout has no bundle.
        if (clientConfigProvider.getLatestConfig() != null && clientConfigProvider.getLatestConfig().isImpulseAisleEnabled() &&
                checkout.getBundle() == null) {
            smartCartManager.networkSmartCart()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new StubObserver<BXSmartCart>() {
                        @Override
                        public void onNext(BXSmartCart bxSmartCart) {
                            // A missing or empty variant list is ignored, so smartCart keeps its
                            // earlier value and nothing new is shown.
                            if (bxSmartCart != null && bxSmartCart.getBoxedSmartVariants() != null
                                    && bxSmartCart.getBoxedSmartVariants().size() > 0) {
                                CheckoutSummaryPresenter.this.smartCart = bxSmartCart;
                                showSmartCart(bxSmartCart);
                            }
                        }
                    });
        }
    }

    private void showSummary(CheckoutSummary summary) {
        lastCheckoutSummary = summary;
        lastReviewSummary = new SummaryReview(summary, stringFetcher, priceTemplate, googlePayManager);

        if (hasView()) {
            showExistingSummary();
        }
    }

    private void showExistingSummary() {
        getView().showSummaryReview(lastReviewSummary);
         // Express-only reviews stop after the summary. For example, hasExpress true with
         // hasWholesale false returns here without pushing the smart cart.
         if (lastReviewSummary.hasExpress() && !lastReviewSummary.hasWholesale()) {
                return;
        }

        if (smartCart != null) {
            getView().updateSmartCart(smartCart);
        }
    }

    private void showSmartCart(BXSmartCart smartCart) {
        // Uses the same express-only rule as showExistingSummary. With no review yet the cart
        // passes, and with no view it stays in smartCart for the next replay.
        if (lastReviewSummary != null && lastReviewSummary.hasExpress() && !lastReviewSummary.hasWholesale()) {
            return;
        }

        if (hasView()) {
            getView().updateSmartCart(smartCart);
        }
    }

    /**
     * Delegates to CheckoutFlow; the presenter keeps no order state of its own.
     */
    public void createOrder(final CartUpdater cartUpdater) {
        checkoutFlow.createOrder(cartUpdater);
    }
}
