package com.elverel.domain.licensing;

import java.util.Map;

/**
 * The server's license: whether one is needed, the capacity it grants per licensing role and in
 * cores, and guest access.
 */
public interface IServerLicenseService {

    boolean needLicense();

    void validateLicenseDatabase();

    /**
     * When this is true, hasCapacity and hasFree in LicensingRoleServiceImpl return true.
     */
    boolean isCoreLicense();

    boolean hasGuestUser();

    boolean allowsGuest();

    /**
     * The capacity of one role. Interactor and Viewer are added together to form the pooled
     * per-user limit.
     */
    int getMax(LicenseRoleType roleFilter);

    int totalAllocatedCores();

    Map<String, String> getDataSourceCapabilities();

    Map<String, String> getMapSourceCapabilities();

    boolean hasGuestBranding();

    boolean hasSingleMachine();

    boolean isNoInitialSql();

    boolean isOemLicense();

    boolean noPeriodicCheck();
}
