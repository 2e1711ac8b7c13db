package com.elverel.domain.licensing;

import com.elverel.license.dll.DateTime;
import com.elverel.license.dll.License;
import com.elverel.license.dll.LicenseInfoPtr;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LicenseInfo implements ILicenseInfo{

    /**
     * Pattern puts a literal 'Z' after the time, but the formatter uses the JVM default zone, so
     * the text is local time marked as UTC.
     */
    static final String DATE_FORMAT_ISO8601 = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private LicenseInfoPtr m_licenseInfoPtr;

    public LicenseInfo(LicenseInfoPtr licenseInfoPtr){
        m_licenseInfoPtr = licenseInfoPtr;
    }

    /**
     * Check if the license was valid when parsed
     */
    public boolean isValid(){
        return m_licenseInfoPtr.IsValid();
    }

    /**
     * @return returns the expiration, rendered as "permanent" or as an ISO 8601 date
     */
    @Override
    public ILicensingExpiration getExpiration(){
        // The raw expiration string is tested for "permanent" with case ignored before any date is
        // read, so a permanent license never has its DateTime converted.
        if(m_licenseInfoPtr.GetExpirationString().equalsIgnoreCase("permanent")){
            return new ILicensingExpiration() {
                @Override
                public String toString() {
                    return "permanent";
                }
            };
        }else{
            // The format is built once per call and shared by the returned object;
            // SimpleDateFormat keeps state, so one instance used from several threads can give
            // wrong output.
            final DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_ISO8601);
            return new ILicensingExpiration() {
                @Override
                public String toString() {
                    // The date is read on each toString call, not when getExpiration is called.
                    return dateFormat.format(convertToDate(m_licenseInfoPtr.GetExpiration()));
                }
            };

        }
    }

    /**
     * @return returns the maintenance expiration, rendered as "permanent", "trial" or as an ISO 8601 date
     */
    @Override
    public ILicensingExpiration getMaintenanceExpiration(){

        if(m_licenseInfoPtr.GetMaintenanceExpirationString().equalsIgnoreCase("permanent")){
            return new ILicensingExpiration() {
                @Override
                public String toString() {
                    return "permanent";
                }
            };
        }
        // The "permanent" check runs first, so a permanent trial reports "permanent" rather than
        // "trial".
        if(isTrial()){
            return new ILicensingExpiration() {
                @Override
                public String toString() {
                    return "trial";
                }
            };
        }
        final DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_ISO8601);
        return new ILicensingExpiration() {
            @Override
            public String toString() {
                return dateFormat.format(convertToDate(m_licenseInfoPtr.GetMaintenanceExpiration()));
            }
        };
    }

    /**
     * @return returns this license's unique identifier
     */
    @Override
    public String getSerial(){
        return m_licenseInfoPtr.GetSerial();
    }

    /**
     * @return returns the fulfillment id for this licence
     */
    public String getFulfillmentID(){
        return m_licenseInfoPtr.GetFulfillmentID();
    }
    /**
     * @return true if the license was a trial license
     */
    public boolean isTrial(){
        return m_licenseInfoPtr.IsTrial();
    }

    /**
     * @return returns the activation id for this license or null if not defined
     */
    @Override
    public String getActivationId(){
        return m_licenseInfoPtr.GetAttribute(License.getAttrActivationId());
    }

    /**
     * @return returns the OEM name for this license or null if not defined
     */
    public String getOemName(){
        return m_licenseInfoPtr.GetAttribute(License.getAttrOemName());
    }

    /**
     * @return returns the number of viewer licenses for this license
     */
    public int getLicensedViewers(){
        return m_licenseInfoPtr.GetLicensedViewers();
    }

    /**
     * @return returns the number of interactor licenses for this license
     */
    public int getLicensedInteractors(){
        return m_licenseInfoPtr.GetLicensedInteractors();
    }

    /**
     * @return returns the number of core licenses for this license
     */
    public int getLicensedCores(){
        return m_licenseInfoPtr.GetLicensedCores();
    }


    public boolean hasGuestUser(){
        return m_licenseInfoPtr.HasGuestUser();
    }

    public boolean hasGuestBranding(){
        return m_licenseInfoPtr.HasGuestBranding();
    }

    public boolean hasSingleMachine(){
        return m_licenseInfoPtr.HasSingleMachine();
    }

    /**
     * Builds a local-zone Date at 12:00:00 on the given day. DateTime months are 1-based and
     * Calendar months 0-based: month 3, day 15 becomes March 15 at noon.
     */
    private Date convertToDate(DateTime datetime){
        Calendar c = Calendar.getInstance();
        // Milliseconds are not set, so they keep the value from getInstance() and show up in the
        // ".SSS" field.
        c.set(datetime.GetYear(), datetime.GetMonth()-1, datetime.GetDay(), 12, 0, 0);
        return c.getTime();
    }
}
