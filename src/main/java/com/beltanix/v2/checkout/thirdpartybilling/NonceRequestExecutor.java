/*
 * Bridges one Braintree payment flow to a single Rx observable of nonces. Subscribing to getNonce
 * starts a 20-second timer, registers five listeners on the BraintreeFragment and runs the
 * Request. Nonce callbacks feed a BehaviorSubject, a cancel completes it and an error fails it,
 * and unsubscribing removes the listeners. If start throws, the executor retries it on a later
 * configuration callback, and the timer fails the observable if no start succeeds in time.
 */
package com.beltanix.v2.checkout.thirdpartybilling;

import com.beltanix.util.Preconditions;
import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.ConfigurationListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.interfaces.PaymentMethodNoncesUpdatedListener;
import com.braintreepayments.api.models.Configuration;
import com.braintreepayments.api.models.PaymentMethodNonce;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

final class NonceRequestExecutor {

    /**
     * Sets the number of seconds allowed for request.start() to succeed. It bounds only the start,
     * because a successful start cancels the timer before the user finishes.
     */
    private static final long TIMEOUT_SEC = 20;

    public interface Request {
        public void start();
    }

    private final Request request;
    private final BraintreeFragment braintree;

    /**
     * Keeps the latest nonce, so a subscriber arriving after it was emitted still receives it.
     */
    private final BehaviorSubject<PaymentMethodNonce> subject;
    private final Observable<PaymentMethodNonce> observable;

    private Subscription requestStartTimeout;

    private final BraintreeCancelListener onCancel = new BraintreeCancelListener() {
        @Override
        public void onCancel(int requestCode) {
            subject.onCompleted();
        }
    };

    private final PaymentMethodNoncesUpdatedListener onNonceUpdate = new PaymentMethodNoncesUpdatedListener() {
        @Override
        public void onPaymentMethodNoncesUpdated(List<PaymentMethodNonce> paymentMethodNonces) {
            // An empty list emits nothing; otherwise only the first nonce is forwarded.
            if (!paymentMethodNonces.isEmpty()) {
                subject.onNext(paymentMethodNonces.get(0));
            }
        }
    };

    private final PaymentMethodNonceCreatedListener onNonceCreate = new PaymentMethodNonceCreatedListener() {
        @Override
        public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
            subject.onNext(paymentMethodNonce);
        }
    };

    private final BraintreeErrorListener onError = new BraintreeErrorListener() {
        @Override
        public void onError(Exception error) {
            subject.onError(error);
        }
    };

    private final ConfigurationListener onConfigUpdate = new ConfigurationListener() {
        @Override
        public void onConfigurationFetched(Configuration configuration) {
            // Retries only a start that previously threw; configuration updates after a successful
            // start are ignored.
            if (!isRequestStarted && failedRequestWaitsForConfigToRestart) {
                safeStartRequest();
            }
        }
    };

    private boolean isRequestStarted = false;
    private boolean failedRequestWaitsForConfigToRestart = false;

    private NonceRequestExecutor(BraintreeFragment braintree, Request request) {
        this.request = request;
        this.braintree = Preconditions.checkNotNull(braintree);
        subject = BehaviorSubject.create();
        observable = subject.asObservable()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        scheduleRequestStartTimeoutCheck();
                        registerListeners();
                        safeStartRequest();
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        clearListeners();
                    }
                });
    }

    public static NonceRequestExecutor create(BraintreeFragment braintree, Request request) {
        return new NonceRequestExecutor(braintree, request);
    }

    private void scheduleRequestStartTimeoutCheck() {
        requestStartTimeout = Observable.timer(TIMEOUT_SEC, TimeUnit.SECONDS, Schedulers.io())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        // Runs on the io scheduler and fires only if no start has succeeded, since
                        // startRequest unsubscribes this timer.
                        subject.onError(new TimeoutException("Request start timed out after "
                                + TIMEOUT_SEC + "seconds."));
                    }
                });
    }

    private void safeStartRequest() {
        try {
            startRequest();
        } catch (Exception cause) {
            // The exception is swallowed, and the flag lets onConfigUpdate retry; if no retry
            // succeeds, the timeout still ends the wait.
            failedRequestWaitsForConfigToRestart = true;
        }
    }

    private void startRequest() {
        request.start();
        // Set only after start returns normally, so a start that throws stays eligible for a
        // retry.
        isRequestStarted = true;
        if (requestStartTimeout != null) {
            requestStartTimeout.unsubscribe();
            requestStartTimeout = null;
        }
    }

    private void registerListeners() {
        braintree.addListener(onCancel);
        braintree.addListener(onNonceUpdate);
        braintree.addListener(onNonceCreate);
        braintree.addListener(onError);
        braintree.addListener(onConfigUpdate);
    }

    private void clearListeners() {
        braintree.removeListener(onCancel);
        braintree.removeListener(onNonceUpdate);
        braintree.removeListener(onNonceCreate);
        braintree.removeListener(onError);
        braintree.removeListener(onConfigUpdate);
    }

    public Observable<PaymentMethodNonce> getNonce() {
        return observable;
    }

    /**
     * Completes the observable without emitting a nonce, the same outcome as a cancel reported by
     * Braintree.
     */
    public void cancel() {
        subject.onCompleted();
    }

}
