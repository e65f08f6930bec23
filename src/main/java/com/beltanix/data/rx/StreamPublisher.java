/*
 * Wraps each event it observes, including completion and errors, as a Notification item on a
 * PublishSubject. Subscribers to asObservable therefore see terminal events as ordinary items
 * while the subject itself never terminates, and they get only events sent after they subscribe.
 */
package com.beltanix.data.rx;

import rx.Notification;
import rx.Observable;
import rx.Observer;
import rx.subjects.PublishSubject;

public final class StreamPublisher<T> implements Observer<T>
{
    private final PublishSubject<Notification<T>> stream = PublishSubject.create();

    public Observable<Notification<T>> asObservable()
    {
        return stream;
    }

    @Override
    public void onCompleted()
    {
        stream.onNext(Notification.<T>createOnCompleted());
    }

    @Override
    public void onError(Throwable throwable)
    {
        stream.onNext(Notification.<T>createOnError(throwable));
    }

    @Override
    public void onNext(T t)
    {
        stream.onNext(Notification.<T>createOnNext(t));
    }
}
