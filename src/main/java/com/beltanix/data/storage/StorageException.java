package com.beltanix.data.storage;

/**
 * Raised by a storage that has nothing to return.
 */
public class StorageException extends Exception {

    public StorageException() {
        super("Nothing stored.");
    }
}
