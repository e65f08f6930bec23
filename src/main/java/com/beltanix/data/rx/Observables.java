package com.beltanix.data.rx;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Static helpers for building and ending Rx streams.
 */
public final class Observables {

    private static final Observable.Transformer<Object, Object> IO_TO_MAIN_THREAD =
            new Observable.Transformer<Object, Object>() {
                @Override
                public Observable<Object> call(Observable<Object> observable) {
                    return observable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                }
            };

    private Observables() {
    }

    /**
     * Work is subscribed on the io scheduler and results are delivered on the main thread.
     */
    @SuppressWarnings("unchecked")
    public static <T> Observable.Transformer<T, T> ioToMainThread() {
        return (Observable.Transformer<T, T>) (Observable.Transformer<?, ?>) IO_TO_MAIN_THREAD;
    }

    /**
     * Unsubscribes a subscription that may be null and returns null, so callers can clear their
     * field in the same statement.
     */
    public static <S extends Subscription> S unsubscribe(S subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        return null;
    }

    /**
     * Sends the error only to a subscriber that is still subscribed.
     */
    public static <T> void safeEndWithError(Subscriber<? super T> subscriber, Throwable error) {
        if (!subscriber.isUnsubscribed()) {
            subscriber.onError(error);
        }
    }

    /**
     * Sends the value and then completion, each only while the subscriber is still subscribed.
     */
    public static <T> void safeCompleteAfterPublish(Subscriber<? super T> subscriber, T value) {
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(value);
        }
        if (!subscriber.isUnsubscribed()) {
            subscriber.onCompleted();
        }
    }
}
