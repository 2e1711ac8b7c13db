/*
 * Contract for the server's license keys: the capacity they grant in interactors, viewers, cores,
 * guest access and data or map source capabilities; their expiry and state; and registration. It
 * also activates, returns and resyncs keys, either directly or through offline request and
 * response strings.
 */
package com.elverel.domain.licensing;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Reads the server's license keys through the licence verifier: the capacity they grant, their
 * expiry and state, and activates, returns and resyncs keys.
 */
public interface IServerProductKeyService {

    /**
     * Read and written as a pair with setTesting.
     */
    boolean isTesting();

    void setTesting(boolean testing);

    int machineCores();

    Map<String, String> getDataSourceCapabilities();

    Map<String, String> getMapSourceCapabilities();

    boolean isOemLicense();

    boolean isAsr();

    boolean isTrial();

    void logLicenseInfo();

    boolean isCoreLicense();

    int capacityInteractors();

    int capacityViewers();

    boolean isNoInitialSql();

    int capacityCores();

    boolean needValidLicense();

    boolean hasGuestBranding();

    boolean hasSingleMachine();

    boolean noPeriodicCheck();

    boolean hasGuestUser();

    boolean allowsGuest();

    boolean machineCoresConsistent();

    boolean needRegistration();

    boolean requestsRegistration();

    /**
     * Takes the same LicenseRoleType filter that IServerLicenseService.getMax takes.
     */
    int getMax(LicenseRoleType role);

    List<ILicenseInfo> lookupCapacities();

    void activate(String serial);

    void returnLicense(String serial);

    void resyncLicenses();

    void activateTrial();

    boolean warnExpiration();

    int getLicenseState();

    Calendar getExpiration();

    Calendar getMaintenanceExpiration();

    String getRegistrationForm();

    boolean processOfflineActivationResponse(String request);

    void processOfflineReturnResponse(String request);

    /**
     * Its input is the list type that lookupCapacities returns; the result maps a String key to
     * one ILicenseInfo.
     */
    Map<String, ILicenseInfo> filterDuplicateLicenseKeyBySerial(List<ILicenseInfo> allCapacities);

}
