/*
 * Holds one value in memory and exposes save, retrieve and delete as Observables that act only
 * when subscribed. Save stores the emitted value and clears the deleted flag. Retrieve fails with
 * a StorageException until something is saved, but after a delete it publishes the null left
 * behind. Delete takes the current value, clears it and sets the flag.
 */
package com.beltanix.data.storage;

import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;

import rx.Observable;
import rx.Subscriber;

public final class InMemoryStorage<T> implements Storage<T> {

    private static final String TAG = InMemoryStorage.class.getSimpleName();

    private T mContent;
    /**
     * Tells a null left by delete apart from a value that was never saved.
     */
    private boolean mContentDeleted;

    private String mStorageId;
    private Observable<T> mDeleteObservable;

    @Override
    public Observable<T> save(final T content) {
        return Observable.just(content)
            .doOnEach(new StubObserver<T>() {
                @Override
                public void onNext(final T content) {
                    mContent = content;
                    mContentDeleted = false;
                }
            });
    }

    @Override
    public Observable<T> retrieve() {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                // Nothing has been saved yet; after a delete the (null) content is published instead.
                if (mContent == null && !mContentDeleted) {
                    Observables.safeEndWithError(subscriber,
                          new StorageException());
                } else {
                    Observables.safeCompleteAfterPublish(subscriber, mContent);
                }
            }
        });
    }

    @Override
    public Observable<T> delete() {
        // Built once and reused; each subscription reads mContent at that moment, so reuse still
        // sees the current value.
        if (mDeleteObservable == null) {
            mDeleteObservable = Observable.create(new Observable.OnSubscribe<T>() {
                @Override
                public void call(final Subscriber<? super T> subscriber) {
                    final T value = mContent;
                    mContent = null;
                    mContentDeleted = true;
                    Observables.safeCompleteAfterPublish(subscriber, value);
                }
            });
        }
        return mDeleteObservable;
    }

    @Override
    public String getStorageId() {
        // Fixed on first call, so a later save of another class leaves the id unchanged.
        if (mStorageId == null) {
            mStorageId = TAG + ":" + (mContent != null ? mContent.getClass() : "");
        }
        return mStorageId;
    }

    @Override
    public boolean isLocal() {
        return true;
    }
}
