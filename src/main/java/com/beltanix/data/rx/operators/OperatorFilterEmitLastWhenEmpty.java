/*
 * Acts like filter but keeps a fallback value. The state is created per call, so each subscriber
 * tracks its own passed count and last rejected value. For example, if items a and b are both
 * rejected and the source then completes, the child gets b and then onCompleted; if any item had
 * passed, no fallback would be sent.
 */
package com.beltanix.data.rx.operators;

import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.OnErrorThrowable;
import rx.functions.Func1;

/**
 * Operator that filters items with a predicate and, if no value passed the predicate,
 * emits the last filtered out non-null value before onCompleted or onError.
 *
 * @param <T> the item type
 */
public final class OperatorFilterEmitLastWhenEmpty<T> implements Observable.Operator<T, T>
{
    private final Func1<? super T, Boolean> predicate;

    public OperatorFilterEmitLastWhenEmpty(final Func1<? super T, Boolean> predicate)
    {
        this.predicate = predicate;
    }

    @Override
    public Subscriber<? super T> call(final Subscriber<? super T> child)
    {
        // Holds the last rejected non-null item; a rejected null leaves an earlier value in place.
        final AtomicReference<T> lastNonNull = new AtomicReference<>();

        // Passing child to the constructor shares its subscription list, and the child's requests
        // flow upstream through it.
        return new Subscriber<T>(child)
        {
            int emittedCount;

            @Override
            public void onCompleted()
            {
                if (emittedCount == 0)
                {
                    final T value = lastNonNull.get();
                    if (value != null)
                    {
                        child.onNext(value);
                    }
                }

                child.onCompleted();
            }

            @Override
            public void onError(final Throwable throwable)
            {
                // Uses the same fallback as completion, so the child gets the remembered value
                // just before the error.
                if (emittedCount == 0)
                {
                    final T value = lastNonNull.get();
                    if (value != null)
                    {
                        child.onNext(value);
                    }
                }

                child.onError(throwable);
            }

            @Override
            public void onNext(final T t)
            {
                try
                {
                    if (predicate.call(t))
                    {
                        ++emittedCount;
                        child.onNext(t);
                    }
                    else
                    {
                        if (t != null)
                        {
                            lastNonNull.set(t);
                        }

                        // The rejected item used up one unit of the child's demand without
                        // reaching it, so one more item is requested upstream to keep the flow
                        // going under backpressure.
                        request(1);
                    }
                }
                catch (final Throwable e)
                {
                    // A predicate that throws sends the child that error, with the offending item
                    // attached as its last cause.
                    child.onError(OnErrorThrowable.addValueAsLastCause(e, t));
                }
            }
        };
    }
}
