package com.beltanix.data.rx.funcs;

import rx.functions.Func1;

/**
 * Helper functions for use with rx operators.
 */
public class Funcs
{
    /**
     * Raw type returning null for any input. One shared instance is cast to every result type.
     */
    private static final Func1 nullFunc1 = new Func1()
    {
        @Override
        public Object call(Object o)
        {
            return null;
        }
    };

    /**
     * Returns a lambda that always returns null for onError. Use via
     * <p/>
     * {@code observable.onErrorReturn(Funcs.onErrorReturnNull())}
     *
     * @param <T> the result type
     * @return a lambda that always returns null
     */
    @SuppressWarnings("unchecked")
    public static <T> Func1<Throwable, T> onErrorReturnNull()
    {
        return (Func1<Throwable, T>) nullFunc1;
    }

    /**
     * Builds a new function on each call. It returns the same item for every error, and that item
     * may be null.
     */
    public static <T> Func1<Throwable, T> onErrorReturn(final T item)
    {
        return new Func1<Throwable, T>()
        {
            @Override
            public T call(Throwable throwable)
            {
                return item;
            }
        };
    }

    private Funcs()
    {
        // disable instances
    }
}
