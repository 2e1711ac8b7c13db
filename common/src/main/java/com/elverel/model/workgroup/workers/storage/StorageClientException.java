/*
 * Checked exception raised by storage client calls, with or without an underlying cause.
 */
package com.elverel.model.workgroup.workers.storage;

public class StorageClientException extends Exception {

    public StorageClientException(final String msg) {
        super(msg);
    }

    public StorageClientException(final String msg, final Throwable t) {
        super(msg, t);
    }
}
