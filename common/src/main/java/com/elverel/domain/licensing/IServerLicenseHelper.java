package com.elverel.domain.licensing;

/**
 * Checks the server's license against the licensing database, retrying while the database is not
 * ready.
 */
public interface IServerLicenseHelper {

    /**
     * True if the server is licensed; tries up to the given number of times.
     */
    boolean checkLicenseWithRetry(int numTries);
}
