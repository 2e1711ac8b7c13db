package com.elverel.domain.admin;

import java.util.Date;

/**
 * The status of a file store process, with its transfer counts and last sync time.
 */
public interface IWorkerFilestoreProcessStatus extends IWorkerProcessStatus {
    /**
     * Integer rather than int, so callers must allow for null.
     */
    Integer getPendingTransfers();

    Integer getFailedTransfers();

    Date getSyncTimestamp();
}
