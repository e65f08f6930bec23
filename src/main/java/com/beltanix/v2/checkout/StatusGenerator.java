/*
 * Derives a CheckoutStatus from the latest checkout summary together with cart verification,
 * cancellation and order creation events, and replays it to subscribers. start() combines the four
 * streams and recomputes the status on every emission. stop() ends that and allows a later
 * start(). Issues are encoded as bits in a mask, and an empty summary or a created order bypasses
 * those checks.
 */
package com.beltanix.v2.checkout;

import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.order.BXCreateOrder;
import com.beltanix.v2.express.DeliveryTime;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func4;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

final class StatusGenerator {

    private final SummaryGenerator summaryGenerator;
    /**
     * BehaviorSubject hands each new subscriber the most recent status at once.
     */
    private final BehaviorSubject<CheckoutStatus> updatesSubject;
    private Subscription subscription;
    private CheckoutStatus lastStatus;

    public StatusGenerator(SummaryGenerator summaryGenerator) {
        this.summaryGenerator = summaryGenerator;
        this.updatesSubject = BehaviorSubject.create();
    }

    public void start(Observable<Boolean> cartVerificationRequestedEvents, Observable<CancelReason> cancellations,
                      Observable<BXCreateOrder> orderCreationEvents) {
        // Repeat calls while running are ignored, so at most one combined subscription exists.
        if (subscription != null) {
            return;
        }

        // combineLatest waits until all four sources have emitted once, then recomputes on each
        // later emission using the latest value from each source.
        subscription = Observable
                .combineLatest(
                        summaryGenerator.updates(), cartVerificationRequestedEvents,
                        cancellations, orderCreationEvents,
                        new Func4<CheckoutSummary, Boolean, CancelReason, BXCreateOrder, Void>() {
                            @Override
                            public Void call(CheckoutSummary summary, Boolean verifyRequested, CancelReason cancellation, BXCreateOrder order) {
                                generateAndEmitStatus(summary, verifyRequested, cancellation, order);
                                return null;
                            }
                        })
                .subscribe(StubObserver.<Void>instance());
    }

    public void stop() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    private void generateAndEmitStatus(CheckoutSummary summary, boolean cartVerificationNeeded, CancelReason cancelReason, BXCreateOrder order) {
        try {
            lastStatus = generateStatus(summary, cartVerificationNeeded, cancelReason, order);
            updatesSubject.onNext(lastStatus);
        } catch (Exception e) {
            Timber.e(e, "Failed to generate checkout status.");
        }
    }

    private CheckoutStatus generateStatus(CheckoutSummary summary, boolean cartVerificationNeeded, CancelReason cancelReason, BXCreateOrder order) {
        if (summary == CheckoutSummary.EMPTY) {
            return CheckoutStatus.withAllIssues();
        }
        if (order != null) {
            return CheckoutStatus.withOrder(summary, order);
        }

        // Each unmet condition sets its own bit; for example, no address plus a cancellation gives
        // 0x1 | 0x20 = 0x21.
        int bitMask = 0x0;
        if (!summary.isAddressSet()) {
            bitMask |= 0x1;
        }
        if (!summary.isAnyKindOfBillingSet()) {
            bitMask |= 0x2;
        }
        // Phone verification and delivery time are checked only when the summary has express
        // variants.
        if (summary.hasExpressVariants()) {
            if (!summary.expressSummary().phoneNumber().isVerified) {
                bitMask |= 0x4;
            }
            boolean tipRequired = summary.expressSummary().tip().isSet;
            if (summary.expressSummary().deliveryTime() == DeliveryTime.EMPTY) {
              bitMask |= 0x40;
            }
        }
        if (cartVerificationNeeded) {
            bitMask |= 0x10;
        }
        if (cancelReason != null) {
            bitMask |= 0x20;
        }
        // no issues at all: ready for order creation
        if (bitMask == 0x0) {
            bitMask = 0x40000000;
        }

        return new CheckoutStatus(summary, bitMask, cancelReason);
    }

    public Observable<CheckoutStatus> updates() {
        return updatesSubject;
    }

    public CheckoutStatus latest() {
        // Before the first status has been generated, callers get an all-issues status instead of
        // null.
        return lastStatus == null ? CheckoutStatus.withAllIssues() : lastStatus;
    }
}
