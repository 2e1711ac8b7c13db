package com.elverel.domain.licensing;

/**
 * A license key installed on the server.
 */
public interface ILicenseInfo {

    /**
     * Rendered by toString as permanent, trial or an ISO 8601 date; the maintenance expiry uses
     * the same type.
     */
    ILicensingExpiration getExpiration();

    ILicensingExpiration getMaintenanceExpiration();

    String getSerial();

    String getActivationId();
}
