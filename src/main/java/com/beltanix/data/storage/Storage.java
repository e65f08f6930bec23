package com.beltanix.data.storage;

import rx.Observable;

/**
 * Storage assumes you want to save some data and then return it based on some simple treatment.
 *
 * @param <T> type of the stored object
 */
public interface Storage<T> {
    /**
     * This is used to save a content.
     *
     * @param content content to save
     * @return the saved content.
     */
    Observable<T> save(T content);

    /**
     * This is used to retrieve the content from this storage
     *
     * @return Observable containing the retrieved content.
     */
    Observable<T> retrieve();

    /**
     * This is used to delete the content from this storage
     *
     * @return Observable containing the removed content if it is possible.
     */
    Observable<T> delete();

    /**
     * Get storage identifier.
     *
     * @return a storage identifier.
     */
    String getStorageId();

    /**
     * Check if the Storage implementation is using device local storage.
     * @return indicates if this storage uses device local.
     */
    boolean isLocal();
}
