package com.beltanix.data.storage;

import com.beltanix.data.rx.funcs.Funcs;

import rx.Observable;
import rx.functions.Func1;

/**
 * Helper methods for using the Storage interface.
 */
public final class StorageHelpers {

    /**
     * @return defer saving data in storage and keep an eye on error. If an error occurs, the passed object is sent to subscriber.
     * @param storage the storage
     * @param <T> the type of the object
     */
    public static <T> Func1<T,Observable<T>> deferSaveInAndIgnoreErrors(final Storage<T> storage) {
        return deferSaveIn(storage, true);
    }

    /**
     * @return defer saving data in storage.
     * @param storage the storage
     * @param <T> the type of the object
     */
    public static <T> Func1<T,Observable<T>> deferSaveIn(final Storage<T> storage) {
        return deferSaveIn(storage, false);
    }

    private static <T> Func1<T,Observable<T>> deferSaveIn(final Storage<T> storage, final boolean continueOnError) {
        // Each call makes its own save Observable, so the function fits flatMap over a stream of
        // values.
        return new Func1<T, Observable<T>>() {
            @Override
            public Observable<T> call(final T value) {
                // With continueOnError, a failed save emits the input value instead of the error,
                // so the chain keeps going. Either way, saving starts only on subscription.
                return continueOnError ? storage.save(value).onErrorReturn(Funcs.<T>onErrorReturn(value)) : storage.save(value);
            }
        };
    }

    private StorageHelpers(){
    }
}
