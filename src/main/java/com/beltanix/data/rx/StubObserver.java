package com.beltanix.data.rx;

import rx.Observer;

import timber.log.Timber;

/**
 * Observer whose callbacks do nothing, so a subclass overrides only the ones it needs. An error
 * that reaches it unhandled is only logged.
 */
public class StubObserver<T> implements Observer<T> {

    /**
     * Holds no state, so one instance is shared and cast to every T.
     */
    private static final StubObserver<Object> INSTANCE = new StubObserver<>();

    @SuppressWarnings("unchecked")
    public static <T> StubObserver<T> instance() {
        return (StubObserver<T>) INSTANCE;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Timber.d(e, "Unhandled error in stub observer.");
    }

    @Override
    public void onNext(T t) {
    }
}
