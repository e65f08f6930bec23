package com.beltanix.data.rx;

import rx.Subscriber;

import timber.log.Timber;

/**
 * Subscriber whose callbacks do nothing, so a subclass overrides only the ones it needs. Unlike
 * StubObserver it can be unsubscribed and carries backpressure.
 */
public abstract class StubSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Timber.d(e, "Unhandled error in stub subscriber.");
    }

    @Override
    public void onNext(T t) {
    }
}
