/*
 * A predicate for filtering a stream of materialized RxJava notifications, which decides for each
 * notification kind whether it passes. Subclasses override the hooks for the kinds they keep, and
 * since every hook returns false by default, an unmodified filter drops everything.
 */
package com.beltanix.data.rx;

import rx.Notification;
import rx.functions.Func1;

public abstract class NotificationsFilter<T> implements Func1<Notification<T>, Boolean>
{
    /**
     * Passes next values only and ignores the value itself, so one instance serves every element
     * type through the cast in onlyNext.
     */
    private static final NotificationsFilter<?> ONLY_NEXT = new NotificationsFilter<Object>()
    {
        @Override
        protected boolean continueOnNext(final Object value)
        {
            return true;
        }
    };

    @SuppressWarnings("unchecked")
    public static <T> NotificationsFilter<T> onlyNext()
    {
        return (NotificationsFilter<T>) ONLY_NEXT;
    }

    @Override
    public final Boolean call(final Notification<T> notification)
    {
        final Notification.Kind kind = notification.getKind();
        // Any kind other than OnNext and OnCompleted goes to the error hook.
        if (kind == Notification.Kind.OnNext)
        {
            return continueOnNext(notification.getValue());
        }
        else if (kind == Notification.Kind.OnCompleted)
        {
            return continueOnCompleted();
        }
        else
        {
            return continueOnError(notification.getThrowable());
        }
    }

    protected boolean continueOnNext(T value)
    {
        return false;
    }

    protected boolean continueOnCompleted()
    {
        return false;
    }

    protected boolean continueOnError(Throwable throwable)
    {
        return false;
    }
}
