package com.elverel.domain.user;

/**
 * A user's storage limit and use on the server.
 */
public interface IUserStorageQuota {

    int rowLimit();

    long storageAvailable();

    boolean extractsRequired();
}
