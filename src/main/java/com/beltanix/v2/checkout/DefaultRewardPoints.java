/*
 * Tracks reward points for checkout as a Status that pairs the logged-in user's available reward
 * amount with the credit the checkout has applied. Every snapshot from CheckoutInfo passes through
 * createStatusFunc, which also caches the result in latestValue, whether it comes from getStatus,
 * applyAll, removeAll or valueUpdates. valueUpdates replays that cache to each new subscriber
 * before live updates.
 */
package com.beltanix.v2.checkout;

import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.model.user.BXUserLoyalty;
import com.beltanix.user.UserManager;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

final class DefaultRewardPoints implements RewardPoints {
    /**
     * Returned by lastValueUpdateResult when nothing is cached, so callers never get null.
     */
    private static final Status EMPTY_STATUS = new Status(0, 0);

    private final CheckoutInfo checkoutInfo;
    private final UserManager userManager;

    private Observable<Status> valueUpdates;
    private Status latestValue;

    private final Func1<BXCheckoutInfo, Status> createStatusFunc = new Func1<BXCheckoutInfo, Status>() {
        @Override public Status call(BXCheckoutInfo value) {
            float appliedAmount = value.getAppliedRewardCredit();
            // Available points are read from the user at mapping time, so a Status combines the
            // current loyalty amount with the snapshot's applied credit.
            return latestValue = Status.create(availableRewardPoints(), appliedAmount);
        }
    };

    public DefaultRewardPoints(CheckoutInfo checkoutInfo, UserManager userManager) {
        this.checkoutInfo = checkoutInfo;
        this.userManager = userManager;
    }

    @Override public Observable<Status> getStatus() {
        return checkoutInfo
                .latest()
                .map(createStatusFunc);
    }

    private float availableRewardPoints() {
        BXUserLoyalty loyalty = userManager.loggedInUser().getLoyalty();
        // A missing loyalty record counts as zero points.
        return loyalty == null ? 0 : loyalty.getRewardAmount();
    }

    @Override public Observable<Status> applyAll() {
        return checkoutInfo.applyAllRewardPoints().map(createStatusFunc);
    }

    @Override public Observable<Status> removeAll() {
        return checkoutInfo.removeAllRewardPoints().map(createStatusFunc);
    }

    @Override public Observable<Status> valueUpdates() {
        if (valueUpdates != null) {
            return valueUpdates;
        }

        // Shared so all subscribers use one upstream subscription. Each new subscriber first
        // receives the cached or empty Status, read at subscribe time, and distinctUntilChanged
        // drops an equal update that follows it.
        valueUpdates = checkoutInfo
                .valueUpdates()
                .map(createStatusFunc)
                .share()
                .startWith(Observable.fromCallable(new Callable<Status>() {
                    @Override
                    public Status call() throws Exception {
                        return lastValueUpdateResult();
                    }
                }))
                .distinctUntilChanged();

        return valueUpdates;
    }

    @Override public Status lastValueUpdateResult() {
        Status value = latestValue;
        return value == null ? EMPTY_STATUS : value;
    }

    @Override public void attachTo(Checkout.ComponentManager manager) {

    }

    @Override public void detachFrom(Checkout.ComponentManager manager) {

    }

    @Override public void reset() {
        latestValue = null;
    }
}
