package com.beltanix.data.rx;

import rx.Observer;

/**
 * Observer that reports the end of the stream once, through onEnd, whether it completed or
 * failed. A subclass that overrides onError or onCompleted calls super to keep onEnd.
 */
public abstract class EndObserver<T> implements Observer<T> {

    @Override
    public void onCompleted() {
        onEnd();
    }

    @Override
    public void onError(Throwable e) {
        onEnd();
    }

    @Override
    public void onNext(T t) {
    }

    public abstract void onEnd();
}
