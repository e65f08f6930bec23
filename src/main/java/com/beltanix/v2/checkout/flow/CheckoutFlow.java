/*
 * Drives the multi-step checkout screen. When a view attaches, it gets or creates a Checkout,
 * starts its lifecycle and reacts to each status update by moving between FlowSteps, verifying the
 * cart, reporting a cancel or showing the created order. Order creation and cart verification run
 * on the io scheduler and deliver results on the main thread. Their Subscription fields also act
 * as in-progress markers, so a reattached view gets the matching progress message again.
 * Navigation state lives in presenter fields across view changes, while only a cancel reason code
 * is written to the saved Bundle.
 */
package com.beltanix.v2.checkout.flow;

import android.app.Activity;
import android.os.Bundle;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.CartUpdater;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.BXError;
import com.beltanix.model.bundles.BXBundle;
import com.beltanix.model.cartshared.BXCartShared;
import com.beltanix.model.order.BXCreateOrder;
import com.beltanix.model.user.BXUser;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.user.UserManager;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.checkout.CancelReason;
import com.beltanix.v2.checkout.Checkout;
import com.beltanix.v2.checkout.CheckoutCanceledException;
import com.beltanix.v2.checkout.CheckoutController;
import com.beltanix.v2.checkout.CheckoutManager;
import com.beltanix.v2.checkout.CheckoutStatus;
import com.beltanix.v2.checkout.CheckoutSummary;
import com.beltanix.v2.checkout.OnActivityResultManager;
import com.beltanix.v2.express.DeliveryTime;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Presenter shared by the checkout steps; all flow state stays here while views come and go
 * between onTakeView and onDropView.
 */
public final class CheckoutFlow extends ViewPresenter<CheckoutFlow.View> {

    /**
     * Implemented by the screen hosting the steps; getActivity and getManager feed the
     * CheckoutController passed to the checkout lifecycle.
     */
    public interface View {
        void showOrderCreatedPopup(OrderSummary orderSummary);

        void goTo(FlowStep step, GoToDirection direction);

        void showProgressAsContent();

        void showObstructiveProgress(String message);

        void hideObstructiveProgress();

        void showErrorPopup(String errorMessage);

        void exitCheckoutFlow();

        void exitCheckoutFlowWithConfirmation();

        void showCheckoutCanceledError(String errorMessage);

        Activity getActivity();

        OnActivityResultManager getManager();
    }

    public enum GoToDirection {
        Forwards,
        Backwards
    }

    /**
     * Bundle key under which an int cancel reason code is saved; onLoad reads -1 when nothing was
     * stored.
     */
    private static final String STATE_CANCEL_REASON = "was_checkout_canceled";

    private final CheckoutManager checkoutManager;

    private final UserManager userManager;

    private final StringFetcher stringFetcher;

    private final BXBundle bxBundle;

    /**
     * Resolves against whichever view is currently attached, so the lifecycle gets null activity
     * and manager while no view is taken.
     */
    private final CheckoutController checkoutController = new CheckoutController() {
        @Override public Activity activity() {
            return hasView() ? getView().getActivity() : null;
        }

        @Override public OnActivityResultManager manager() {
            return hasView() ? getView().getManager() : null;
        }
    };

    private Checkout checkout;

    private CancelReason cancelReason;

    /**
     * Non-null only while an order request is running; createOrder refuses a second request and
     * onTakeView shows progress again while it is set.
     */
    private Subscription createOrderRequest;

    /**
     * Non-null only while cart verification is running; goToBasedOnStatus then just records the
     * target step instead of navigating.
     */
    private Subscription verificationRequest;

    /**
     * Kept after success so a view taken later still gets the order popup.
     */
    private OrderSummary createdOrder;

    /**
     * Current step in the flow.
     */
    private FlowStep currentStep;

    /**
     * The next step past verification.
     */
    private FlowStep stepAfterVerificationSuccess;

    /**
     * The step navigated to while checkout was ready; shown again when the view is taken.
     */
    private FlowStep currentStepAfterReadyForCheckout;

    /**
     * Make cancel and order notifications fire once per attached view; onDropView resets both so
     * the next view is told again.
     */
    private boolean isViewNotifiedAboutCancel;

    private boolean isViewNotifiedAboutOrder;

    public CheckoutFlow(CheckoutManager checkoutManager, UserManager userManager,
                        StringFetcher stringFetcher, BXBundle bxBundle) {
        this.checkoutManager = checkoutManager;
        this.userManager = userManager;
        this.stringFetcher = stringFetcher;
        this.bxBundle = bxBundle;
    }

    /**
     * Restores only the cancel reason, and must run before any view is taken, which the throw
     * enforces.
     */
    @Override protected void onLoad(Bundle savedInstanceState) {
        if (hasView()) {
            throw new IllegalStateException("Called after takeView()");
        }

        int cancelCode = savedInstanceState.getInt(STATE_CANCEL_REASON, -1);
        if (cancelCode != -1) {
            cancelReason = CancelReason.forCode(cancelCode);
        }
    }

    /**
     * With no cancel reason but a checkout whose lifecycle is not ready, it stores code 2, the
     * code notifyCheckoutCanceled answers by exiting the flow.
     */
    @Override protected void onSave(View view, Bundle state) {
        if (cancelReason != null) {
            state.putInt(STATE_CANCEL_REASON, cancelReason.reasonCode);
        } else if (checkout != null && !checkout.lifecycle().isReady()) {
            state.putInt(STATE_CANCEL_REASON, 2);
        }
    }

    /**
     * A restored cancel reason short-circuits everything, including lifecycle start and the status
     * subscription. Otherwise the UI is restored in priority order: created order, running order
     * request, finished verification with a pending step, running verification, the step chosen
     * while ready, and finally a progress placeholder.
     */
    @Override protected void onTakeView(final View view) {
        if (cancelReason != null) {
            notifyCheckoutCanceled(cancelReason);
            return;
        }

        // No checkout could be obtained, for example because newCheckout threw, so there is
        // nothing to show.
        if (initCheckout() == null) {
            view.exitCheckoutFlow();
            return;
        }

        checkout.lifecycle().start(checkoutController);

        if (createdOrder != null) {
            notifyCreateOrderSuccess(createdOrder);
        } else if (createOrderRequest != null) {
            notifyCreateOrderInProgress();
        } else if (verificationRequest == null && stepAfterVerificationSuccess != null) {
            goToInternal(stepAfterVerificationSuccess, GoToDirection.Forwards);
            stepAfterVerificationSuccess = null;
        } else if (verificationRequest != null) {
            showObstructiveVerificationMessage();
        } else if (currentStepAfterReadyForCheckout != null) {
            goToInternal(currentStepAfterReadyForCheckout, GoToDirection.Forwards);
        } else {
            view.showProgressAsContent();
        }

        // Status updates are handled on the main thread and the subscription is dropped with the
        // view.
        Observable<CheckoutStatus> statusUpdates = checkout.statusUpdates()
                .observeOn(AndroidSchedulers.mainThread());
        unsubscribeOnDropView(statusUpdates.subscribe(status -> {
            Timber.d("currentStep='%s', status: %s", currentStep, status);

            // Flags are checked in a fixed order. The 536870912 flag builds an order summary, then
            // flag 32 reports a cancel, then flag 16 starts verification with no target. Automatic
            // navigation happens only when no step is shown or the current step allows auto exit.
            if (status.isSet(536870912)) {
                notifyCreateOrderSuccess(createdOrderSummary(status));
            } else if (status.isSet(32)) {
                notifyCheckoutCanceled(status.cancelReason);
            } else if (status.isSet(16)) {
                verifyCart(null);
            } else if (currentStep == null || currentStep.canAutoExitStep()) {
                goToBasedOnStatus(status);
            }
        }));
    }

    /**
     * Reuses the cached checkout, else the manager's active one, else a new one; an
     * IllegalStateException from newCheckout is logged and null is returned.
     */
    private Checkout initCheckout() {
        if (checkout != null) {
            return checkout;
        }

        if (checkoutManager.hasActiveCheckout()) {
            checkout = checkoutManager.activeCheckout();
        } else {
            try {
                checkout = checkoutManager.newCheckout(bxBundle);
            } catch (IllegalStateException e) {
                Timber.e(e.getMessage());
            }
        }

        return checkout;
    }

    /**
     * Clearing currentStep lets goToInternal on the next view navigate even to the same step it
     * showed before.
     */
    @Override protected void onDropView() {
        if (checkout != null) {
            checkout.lifecycle().pause(checkoutController);
        }

        currentStep = null;
        isViewNotifiedAboutCancel = false;
        isViewNotifiedAboutOrder = false;
    }

    /**
     * The checkout lifecycle is stopped with a null controller, since no view is guaranteed at
     * destroy time.
     */
    @Override protected void onDestroy() {
        super.onDestroy();

        if (checkout != null) {
            checkout.lifecycle().stop(null);
        }
    }

    /**
     * Ignored without a view or while a request is pending, so repeated taps create one order.
     * onNext ignores the order: the success popup comes from the status flag handled in
     * onTakeView.
     */
    public void createOrder(final CartUpdater cartUpdater) {
        if (!hasView() || createOrderRequest != null) {
            return;
        }

        BXAnalytics.startPurchaseFlow(checkout);

        notifyCreateOrderInProgress();

        createOrderRequest = checkout.createOrder()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXCreateOrder>() {
                    @Override public void onCompleted() {
                        createOrderRequest = null;
                        cartUpdater.clearCart();
                    }

                    @Override public void onError(Throwable e) {
                        createOrderRequest = null;
                        notifyCreateOrderError(e);
                    }

                    @Override public void onNext(BXCreateOrder order) {
                    }
                });
        // Tied to destroy rather than drop view, so the request keeps running across view changes.
        unsubscribeOnDestroy(createOrderRequest);
    }

    /**
     * The summary is stored even without a view so onTakeView can replay it; the once-only flag is
     * set only when a view actually receives it.
     */
    private void notifyCreateOrderSuccess(OrderSummary orderSummary) {
        if (isViewNotifiedAboutOrder) {
            return;
        }

        createdOrder = orderSummary;

        if (!hasView()) {
            return;
        }

        isViewNotifiedAboutOrder = true;

        View view = getView();
        view.hideObstructiveProgress();
        view.showOrderCreatedPopup(orderSummary);

        BXCreateOrder order = orderSummary.order;

        BXUser user = userManager.loggedInUser();
        BXAnalytics.trackOrder(getView().getActivity(), orderSummary.order,
                order.getPricingInfo().getPromoDiscount(),
                user.getId(), user.getEmail(), false, user.getNumSuccessfulOrders(),
                orderSummary.expressCheckout);
    }

    /**
     * Express delivery joins day and time, for example dayDisplay "Tomorrow" and timeDisplay
     * "9-11" give "Tomorrow, 9-11". The wholesale and express time fields stay null when the
     * summary has no such variants.
     */
    private OrderSummary createdOrderSummary(CheckoutStatus status) {
        BXCreateOrder order = status.order;
        CheckoutSummary checkoutSummary = status.basedOn;

        boolean wholesaleOrder = checkoutSummary.hasWholesaleVariants();
        String wholesaleDeliveryTime = wholesaleOrder
                ? checkoutSummary.wholesaleSummary().estimatedDeliveryTime() : null;
        boolean expressOrder = checkoutSummary.hasExpressVariants();
        String expressDeliveryTime;
        if (expressOrder) {
            DeliveryTime deliveryTime = checkoutSummary.expressSummary().deliveryTime();
            expressDeliveryTime = String.format("%s, %s", deliveryTime.dayDisplay,
                    deliveryTime.timeDisplay);
        } else {
            expressDeliveryTime = null;
        }

        BXCartShared sharedCart = checkoutSummary.cartShared() != null
                ? checkoutSummary.cartShared().toSerializableItem() : null;
        return new OrderSummary(order.getGid(), userManager.loggedInUser().getEmail(),
                wholesaleOrder, wholesaleDeliveryTime, expressOrder, expressDeliveryTime, order,
                sharedCart);
    }

    /**
     * Calls getView() unchecked, so callers must have a view attached.
     */
    private void notifyCreateOrderInProgress() {
        getView().showObstructiveProgress(stringFetcher.getString(
                R.string.checkout_create_order_message));
    }

    /**
     * Without a view it returns before ending the purchase flow. Otherwise analytics get the
     * exception message, or a fixed text when it is empty. A CheckoutCanceledException ends the
     * flow silently; other errors show the parsed server message or a default string.
     */
    private void notifyCreateOrderError(Throwable e) {
        if (!hasView()) {
            return;
        }

        View view = getView();
        view.hideObstructiveProgress();

        if (e == null || e.getMessage() == null || e.getMessage().isEmpty()) {
            BXAnalytics.endPurchaseFlow("Failed to create order");
        } else {
            BXAnalytics.endPurchaseFlow(e.getMessage());
        }

        if (!(e instanceof CheckoutCanceledException)) {
            Timber.e(e, "Failed to create order");
            BXError error = BXNetworkUtil.parseErrorMessage(e);
            if (error.getMessage() != null && !error.getMessage().isEmpty()) {
                view.showErrorPopup(error.getMessage());
            } else {
                view.showErrorPopup(stringFetcher.getString(
                        R.string.checkout_create_order_error_message));
            }
        }
    }

    /**
     * Returns false when nothing was handled; CheckoutPaymentPresenter then shows an error.
     */
    public boolean goToNextStep() {
        return goToBasedOnStatus(checkout.status());
    }

    /**
     * @return True if the status was handled by navigating, canceling or verifying the cart
     */
    private boolean goToBasedOnStatus(CheckoutStatus status) {
        // While verification runs, only the target step is recorded for onCompleted, and false is
        // returned.
        if (!hasView()) {
            return false;
        }

        if (verificationRequest != null) {
            stepAfterVerificationSuccess = FlowStep.nextStepForStatus(status);
            return false;
        }

        if (status.isSet(32)) {
            notifyCheckoutCanceled(status.cancelReason);
            return true;
        }

        FlowStep step = FlowStep.nextStepForStatus(status);

        if (status.isSet(16)) {
            verifyCart(step);
            return true;
        } else {
            return goToInternal(step, GoToDirection.Forwards);
        }
    }

    /**
     * The reason is stored even without a view so onTakeView replays it. Code 2 exits silently,
     * code 1 shows the given message or a default one, and any other code shows nothing but still
     * counts as notified.
     */
    private void notifyCheckoutCanceled(CancelReason reason) {
        if (isViewNotifiedAboutCancel) {
            return;
        }

        cancelReason = reason;

        if (!hasView()) {
            return;
        }

        isViewNotifiedAboutCancel = true;

        View view = getView();
        if (reason.reasonCode == 2) {
            view.exitCheckoutFlow();
        } else if (reason.reasonCode == 1) {
            if (reason.errorMessage != null) {
                view.showCheckoutCanceledError(reason.errorMessage);
            } else {
                view.showCheckoutCanceledError(
                        stringFetcher.getString(R.string.checkout_canceled_after_verify_message));
            }
        }
    }

    /**
     * One verification at a time. nextStep may be null, as from the status handler, in which case
     * completion navigates nowhere. onError runs onCompleted first, so progress is hidden and
     * navigation is attempted before any error popup.
     */
    private void verifyCart(final FlowStep nextStep) {
        if (verificationRequest != null || !hasView()) {
            return;
        }

        showObstructiveVerificationMessage();

        stepAfterVerificationSuccess = nextStep;
        verificationRequest = checkout.verifyCart()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<Boolean>() {
                    @Override public void onError(Throwable e) {
                        onCompleted();

                        // Only report the failure when verification was leading to order review.
                        if (hasView() && stepAfterVerificationSuccess == FlowStep.OrderReview) {
                            getView().showErrorPopup(stringFetcher.getString(R.string.checkout_verify_cart_error));
                        }
                    }

                    @Override public void onCompleted() {
                        verificationRequest = null;
                        if (hasView()) {
                            getView().hideObstructiveProgress();
                        }

                        // Puts the user on whatever screen that they should view next. May still
                        // put them on this screen, depending on the checkout status at the time
                        // of verification.
                        if (goTo(stepAfterVerificationSuccess)) {
                            stepAfterVerificationSuccess = null;
                        }
                    }

                    @Override public void onNext(Boolean verified) {
                    }
                });
    }

    /**
     * A null step or the already shown step is a no-op returning false, which goTo and
     * goToBasedOnStatus pass on to their callers.
     */
    private boolean goToInternal(FlowStep step, GoToDirection direction) {
        if (step == null || currentStep == step) {
            return false;
        }

        currentStep = step;
        getView().goTo(step, direction);
        return true;
    }

    private void showObstructiveVerificationMessage() {
        getView().showObstructiveProgress(stringFetcher.getString(
                R.string.checkout_verify_cart_progress));
    }

    /**
     * Goes to a step. It is allowed only if the current checkout step allows exiting.
     *
     * @return True if the step navigation was allowed
     */
    public boolean goTo(FlowStep flowStep) {
        // Without a shown step nothing is allowed, so the first step can only come from
        // goToBasedOnStatus or onTakeView.
        if (!hasView() || currentStep == null) {
            return false;
        }

        CheckoutStatus status = checkout.status();
        if (!currentStep.canExitStep(status)) {
            return false;
        }

        boolean success = goToInternal(flowStep, GoToDirection.Forwards);

        // Only steps chosen while the status is ready for checkout are remembered for onTakeView
        // to reopen.
        if (success && status.isReadyForCheckout()) {
            this.currentStepAfterReadyForCheckout = flowStep;
        }

        return success;
    }

    /**
     * Steps back when the current step allows it; otherwise, including when no step is shown, asks
     * the view to confirm leaving.
     */
    public void goBack() {
        if (!hasView()) {
            return;
        }

        if (currentStep != null && currentStep.canGoToPrevious()) {
            goToInternal(currentStep.previous, GoToDirection.Backwards);
        } else {
            getView().exitCheckoutFlowWithConfirmation();
        }
    }

    /**
     * Null until a checkout has been obtained in onTakeView.
     */
    public CheckoutStatus latestStatus() {
        return checkout != null ? checkout.status() : null;
    }

    public FlowStep currentStep() {
        return currentStep;
    }

    /**
     * Passes latestStatus, which may be null before a checkout exists.
     */
    public boolean canExitStep(FlowStep step) {
        return step.canExitStep(latestStatus());
    }
}
