package com.elverel.domain.licensing;

import com.google.common.base.Strings;
import com.google.common.collect.HashBasedTable;
import com.elverel.core.configuration.IApp;
import com.elverel.license.dll.CachingVerifier;
import com.elverel.license.dll.Criteria;
import com.elverel.license.dll.DateTime;
import com.elverel.license.dll.License;
import com.elverel.license.dll.LicenseCachingVerifierPtr;
import com.elverel.license.dll.LicenseInfoList;
import com.elverel.license.dll.LicenseInfoPtr;
import com.elverel.license.dll.LicenseState;
import com.elverel.license.dll.LicenseStateInfo;
import com.elverel.license.dll.NoLicenseException;
import com.elverel.license.dll.OEMInfo;
import com.elverel.license.dll.Product;
import com.elverel.license.dll.ServerVerifierStrategy;
import com.elverel.license.dll.VerifierStrategyPtr;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.PostConstruct;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@Lazy(true)
public class ServerProductKeyService implements IServerProductKeyService {

  protected Log m_logger = LogFactory.getLog(getClass());

  @Autowired
  IApp m_app;

  private static final String TRIAL_ASR_FILE = "server_trial.asr";
  private static final String INITIALIZER_ASR_FILE = "initializer.asr";
  
  /**
   * Changing this flag through setTesting also drops the cached verifier, so the next call is made
   * with the new product criteria.
   */
  private boolean m_testing = false;
  /**
   * The current LicenseCachingVerifier instance. This is set by a call to {@link #getVerifier()}
   */
  private LicenseCachingVerifierPtr m_verifier;

  /**
   * The current VerifierStrategy instance. This is set by a call to {@link #getStrategy()}
   */
  private VerifierStrategyPtr m_strategy;

  private int m_tries = 1;
  private double m_sleepBetween = 0;
  private double m_randomExtraSleep = 0;
  private String m_logFileName;

  // License states in which ActivateTrial() must not be called.
  private static final List<Integer> NO_TRIAL_STATES;
  static {
    List<Integer> tempList = new ArrayList<Integer>();
    tempList.add(LicenseState.TrialActive);
    tempList.add(LicenseState.TrialExpired);
    tempList.add(LicenseState.MaintExpired);
    NO_TRIAL_STATES = Collections.unmodifiableList(tempList);
  }
  
  @PostConstruct
  void initialize() {
    // Values below their floor are clamped, so there is always at least one try and the sleeps are
    // never negative.
    m_tries = Math.max(m_app.getInt("licensing.tries"), 1);
    m_sleepBetween = Math.max(m_app.getDouble("licensing.sleep_between_tries"), 0);
    m_randomExtraSleep = Math.max(m_app.getDouble("licensing.random_extra_sleep"), 0);
    m_logFileName = getLogFileName();
  }

  private Criteria capacityCriteria() {
    // In testing mode the product name gets the "Test" prefix, so the criteria ask for the test
    // product instead of the real one.
    String test = isTesting() ? "Test" : "";
    String product = String.format("%s%s", test, Product.getCAPACITY());
    return criteriaHelper(product);
  }

  private Criteria criteria() {
    String test = isTesting() ? "Test" : "";
    String product = String.format("%s%s", test, Product.getSERVER());
    return criteriaHelper(product);
  }

  @Override
  public boolean isTesting() {
    return m_testing;
  }

  @Override
  public void setTesting(boolean testing) {
    //Force reread if testing changes
    if (m_testing != testing) {
      // Only the verifier is dropped here. m_strategy stays cached, and it does not depend on the
      // testing flag.
      clearCachedLicense();
    }
    m_testing = testing;
  }

  @Override
  public int machineCores() {
    return (int) getVerifier().DetectMachineCoreCount();
  }

  // ------------------------------------------
  // ------------------------
  // Data retrieval utilities
  // ------------------------
  // ------------------------------------------

  /**
   * Uses the cached LicenseCachingVerifier to return whatever license is currently valid. If there is no valid license,
   * a NoLicenseException is raised.
   * 
   * @throws NoLicenseException if no active license is found
   * @return the currently active LicenseInfoPtr instance
   */

  private LicenseInfoPtr getInfo() {
    LicenseCachingVerifierPtr verifier = getVerifier();
    if (verifier == null) {
      throw new RuntimeException("getVerifier() is null");
    }
    // The license info is logged before throwing, so the reason no license was found appears in
    // the licensing log.
    if (verifier.NeedLicense()) {
      verifier.LogLicenseInfo();
      throw new NoLicenseException();
    }
    // This is called again by each getter, so a map built from it reads the verifier once per
    // attribute.
    return verifier.GetLicenseState().getActiveLicense();
  }

  @Override
  public Map<String, String> getDataSourceCapabilities() {
    Map<String, String> ret = null;
    // Only the value "custom", in any letter case, copies the capability attribute; any other
    // value reports "default".
    if (getInfo().GetAttribute(License.getAttrDCStd()).equalsIgnoreCase(License.getValueCustom())) {
      ret = new HashMap<String, String>() {
        {
          put(License.getAttrDCStd(), License.getValueCustom());
          put(License.getAttrDCCap(), getInfo().GetAttribute(License.getAttrDCCap()));
        }
      };
    } else {
      ret = new HashMap<String, String>() {
        {
          put(License.getAttrDCStd(), "default");
        }
      };
    }

    return ret;
  }

  @Override
  public Map<String, String> getMapSourceCapabilities() {
    Map<String, String> ret = null;
    if (getInfo().GetAttribute(License.getAttrMapStd()).equalsIgnoreCase(License.getValueCustom())) {
      ret = new HashMap<String, String>() {
        {
          put(License.getAttrMapStd(), License.getValueCustom());
          put(License.getAttrMapCap(), getInfo().GetAttribute(License.getAttrMapCap()));
        }
      };
    } else {
      ret = new HashMap<String, String>() {
        {
          put(License.getAttrMapStd(), "default");
        }
      };
    }

    return ret;
  }

  @Override
  public boolean isOemLicense() {
    return getVerifier().IsOEMLicense();
  }

  @Override
  public boolean isAsr() {
    return getVerifier().IsAsr();
  }

  @Override
  public boolean isTrial() {
    return getVerifier().IsTrial();
  }

  /**
   * Logs the license information of the current verifier.
   */
  @Override
  public void logLicenseInfo() {
    getVerifier().LogLicenseInfo();
  }

  @Override
  public boolean isCoreLicense() {
    // needValidLicense is checked first so that getInfo() is not reached and does not throw
    // NoLicenseException.
    return needValidLicense() ? false : capacityCores() > 0;
  }

  @Override
  public int capacityInteractors() {
    return needValidLicense() ? 0 : getInfo().GetLicensedInteractors();
  }

  @Override
  public int capacityViewers() {
    return needValidLicense() ? 0 : getInfo().GetLicensedViewers();
  }

  @Override
  public boolean isNoInitialSql() {
    if (needValidLicense() || !getInfo().GetNoInitialSQL()) {
      return false;
    }
    return true;
  }

  /**
   * Gets the number of cores available on this server according to the capacity key. This may not be the actual number
   * of cores on this machine.
   * 
   * @see #machineCores()
   */
  @Override
  public int capacityCores() {
    return needValidLicense() ? 0 : getInfo().GetLicensedCores();
  }

  /**
   * Indicates whether there is no valid license available.
   */
  @Override
  public boolean needValidLicense() {
    return getVerifier().NeedLicense();
  }

  @Override
  public boolean hasGuestBranding() {
    if (needValidLicense() || !getInfo().HasGuestBranding()) {
      return false;
    }
    return true;
  }

  @Override
  public boolean hasSingleMachine() {
    if (needValidLicense() || !getInfo().HasSingleMachine()) {
      return false;
    }
    return true;
  }

  /**
   * @return true if the active license disables the periodic license re-verification; false if no valid license
   */
  @Override
  public boolean noPeriodicCheck() {
    return needValidLicense() ? false : getInfo().GetNoPeriodicCheck();
  }

  @Override
  public boolean hasGuestUser() {
    if (needValidLicense() || !getInfo().HasGuestUser()) {
      return false;
    }
    return true;
  }

  @Override
  public boolean allowsGuest() {
    // Guests are allowed when public mode is enabled, or when the license grants a guest user.
    if (!m_app.getBool("public.enabled") && !hasGuestUser()) {
      return false;
    }
    return true;
  }

  /**
   * @return true if the verifier reports the detected machine core count as consistent
   */
  @Override
  public boolean machineCoresConsistent() {
    return getVerifier().DetectMachineCoreCountConsistency();
  }

  // ---------------------------------------
  // -----------------------------------------
  // Internal methods for managing verifier
  // -----------------------------------------
  // ---------------------------------------

  /**
   * Generate a new VerifierStrategy instance using ServerVerifierStrategy.create(). The ASR files are read from the
   * lib directory next to the vizqlserver root; other parameters come from the application configuration.
   * <ul>
   * <li>This method caches its result. Subsequent calls return the cached strategy.</li>
   * <li>This method is also called by {@link #lookupCapacities()} to look up other (possibly capacity) licenses.</li>
   * </ul>
   * 
   * @return the VerifierStrategy instance
   */
  private VerifierStrategyPtr getStrategy() {
    if (m_strategy != null) {
      return m_strategy;
    }

    String rootPath = m_app.getString("vizqlserver.root");
    // The ASR files are resolved relative to vizqlserver.root, in the sibling lib directory.
    String asrBasePath = rootPath + "/../lib/";

    String trialAsr;
    String initialAsr;
    try {
      trialAsr = FileUtils.readFileToString(new File(asrBasePath + TRIAL_ASR_FILE), "UTF-8");
      initialAsr = FileUtils.readFileToString(new File(asrBasePath + INITIALIZER_ASR_FILE), "UTF-8");
    } catch (IOException ex) {
      // A missing or unreadable ASR file fails strategy creation, and with it every call that
      // needs a verifier.
      throw new RuntimeException("Unable to read from asr file for licensing", ex);
    }

    String lmreread = m_app.getString("licensing.app.lmreread");
    String licensingFile = m_app.getString("licensing.file");
    m_strategy = ServerVerifierStrategy.create(trialAsr, initialAsr, licensingFile, lmreread, m_app.getBool("public.enabled"),
        m_app.getBool("saas.enabled"));
    return m_strategy;
  }

  /**
   * Generate a new LicenseCachingVerifier instance using CachingVerifier.createFromStrategy(). Parameters for this call
   * come from the application configuration. If no license is found, the check is retried up to the configured number
   * of tries.
   * <ul>
   * <li>This method caches its result. Subsequent calls do not generate a new verifier, unless the cached result is cleared
   * with {@link #clearCachedLicense()}.</li>
   * <li>This method may call {@link #getStrategy()} to generate a verifier strategy.
   * </ul>
   * 
   * @return the LicenseCachingVerifier instance
   */
  private LicenseCachingVerifierPtr getVerifier() {
    if (m_verifier != null) {
      return m_verifier;
    }

    String licensingDir = m_app.getString("licensing.log.dir");
    String licensingLogFile = licensingDir + String.format("/%s_lic.log", m_logFileName);
    // The verifier is cached before the retry loop, so a license that is still missing after all
    // tries stays cached until clearCachedLicense().
    m_verifier = CachingVerifier.createFromStrategy(licensingLogFile, criteria(), getStrategy());

    int tried = 0;
    Random rand = new Random();
    // The first check runs at once and no sleep follows the last try. A sleep happens only when a
    // base or random delay is configured, so the worst-case wait is (m_tries - 1) *
    // (m_sleepBetween + m_randomExtraSleep) seconds.
    while (tried < m_tries) {
      if (!m_verifier.NeedLicense()) {
        return m_verifier;
      }
      tried++;
      if (tried < m_tries && (m_sleepBetween > 0 || m_randomExtraSleep > 0)) {
        try {
          // The delay is in seconds. For example, 2.0 base plus 0.5 of a 3.0 random extra gives a
          // 3500 ms sleep.
          Thread.sleep((long) ((m_sleepBetween + rand.nextDouble() * m_randomExtraSleep) * 1000));
        } catch (InterruptedException e) {
          m_logger.fatal("Interupted while waiting to attempt licensing validation");
          // Setting tried to m_tries ends the loop, and the verifier is returned as it stands
          // without a valid license.
          tried = m_tries; // We were interrupted so bail now
        }
      }
    }
    m_logger.warn("No Licenses found.");
    return m_verifier;
  }

  private String getLogFileName() {
    String logFileName = System.getProperty("licensing.logFileName");
    if (Strings.isNullOrEmpty(logFileName)) {
      logFileName = "default";
      m_logger.warn("licensing log file name not set.");
    }
    return logFileName;
  }

  /**
   * Helper function for criteria() and capacityCriteria()
   */
  private Criteria criteriaHelper(String product) {
    String appVersion = m_app.getString("version.rstr");
    // OEMInfo.SetAppVersion() must be called before OEMInfo.Singleton()
    OEMInfo.SetAppVersion(Integer.parseInt(appVersion.split("\\.")[0]));
    String oemName = OEMInfo.Singleton(true).OEMName();
    String currentVersion = m_app.getString("version.current");
    String buildDate = m_app.getString("version.build.date");
    return new Criteria(product, oemName, currentVersion, buildDate, appVersion);
  }


  @Override
  public boolean needRegistration() {
    return checkRegistration(true);
  }

  @Override
  public boolean requestsRegistration() {
    return checkRegistration(false);
  }

  @Override
  public int getMax(LicenseRoleType role) {
    try {
      switch (role) {
        case INTERACTOR: return getInfo().GetLicensedInteractors();
        case VIEWER: return getInfo().GetLicensedViewers();
        case GUEST: return getInfo().HasGuestUser() ? 1 : 0;
          // Any other role throws rather than returning zero; only a missing license gives 0.
          default:  throw new RuntimeException("Invalid role to call getMax: " + role);
      }
    } catch (NoLicenseException nle) {
      return 0;
    }
  }
  
  @Override
  public List<ILicenseInfo> lookupCapacities() {
    LicenseInfoList nativeLicenseInfoList = getStrategy().LookupAllServerOrAppTS(capacityCriteria());
    if (nativeLicenseInfoList == null) {
      // A null result from the native lookup is passed through as null, not as an empty list.
      return null;
    }
    
    List<ILicenseInfo> javaLicenseInfoList = new ArrayList<ILicenseInfo>(nativeLicenseInfoList.size());
    for (int i = 0; i < nativeLicenseInfoList.size(); i++) {
      LicenseInfoPtr nativeLicenseInfo = new LicenseInfoPtr(nativeLicenseInfoList.get(i));
      javaLicenseInfoList.add(new LicenseInfo(nativeLicenseInfo));
    }
    
    return javaLicenseInfoList;
  }

  // -----------------------------------------------
  // -----------------------------------------------
  // Methods exposing verifier functionality
  // -----------------------------------------------
  // -----------------------------------------------

  
  @Override
  public void activate(String serial) {
    getVerifier().Activate(serial);
  }
  
  @Override
  public void returnLicense(String serial) {
    getVerifier().Return(serial);
  }
  
  @Override
  public void resyncLicenses() {
    getVerifier().ResyncAll();
  }
  
  @Override
  public void activateTrial() {
    // ActivateTrial() is not called for the no-trial states.
    if  ( ! NO_TRIAL_STATES.contains( getVerifier().GetLicenseState().getM_state() ) ) {
      getVerifier().ActivateTrial();
    }
  }
  
  @Override
  public boolean warnExpiration() {
    try {
      // Passing -1 is handed to the native ShouldWarn unchanged.
      return getInfo().ShouldWarn(-1);
    } catch (NoLicenseException nle) {
      return false;
    }
  }
  
  @Override
  public int getLicenseState() {
    return getVerifier().GetLicenseState().getM_state();
  }
  
  @Override
  public Calendar getExpiration() {
    try {
      // A permanent license has no expiration date, so null is returned.
      if (getInfo().IsPermanent()) {
        return null;
      }
      return convertToCalendar(getInfo().GetExpiration());
    } catch (NoLicenseException nle) {
      return null;
    }
  }
  
  @Override
  public Calendar getMaintenanceExpiration() {
    try {
      return convertToCalendar(getInfo().GetMaintenanceExpiration());
    } catch (NoLicenseException nle) {
      return null;
    }
  }
  
  private boolean checkRegistration(boolean considerGrace) {
    LicenseStateInfo licenseState = getVerifier().GetLicenseState();
    // needRegistration ignores the grace period, while requestsRegistration asks the verifier even
    // in grace.
    if (considerGrace && licenseState.getM_state() == LicenseState.GraceActive) {
      return false;
    }
    return getVerifier().NeedsRegistration();
  }
  
  @Override
  public String getRegistrationForm(){
    LicenseStateInfo state = getVerifier().GetLicenseState();
    LicenseInfoPtr lic = state.getActiveLicense();
    if (lic != null)
    {
      return lic.GetRegForm();
    }
  
    // With no active license, the "none" registration form is returned.
    return License.getRegFormNone(); 
  }
  
  @Override
  public boolean processOfflineActivationResponse(String request){
    return getVerifier().ProcessOfflineActivationResponse(request);
  }
  
  @Override
  public void processOfflineReturnResponse(String request){
    getVerifier().ProcessOfflineReturnResponse(request);
  }
  
  /**
   * Clear the cached verifier.
   */
  private void clearCachedLicense() {
    m_verifier = null;
  }

  /**
   * Convert a native DateTime instance to a Java Calendar instance
   * 
   * @param date a DateTime instance
   * @return a Calendar instance representing the same date at 00:00:00
   */
  private Calendar convertToCalendar(DateTime date) {
    Calendar c = Calendar.getInstance();
    // Calendar months are zero-based, so the month is shifted by one. For example, DateTime month
    // 6 becomes Calendar.JUNE (5). Milliseconds are left at their current value.
    c.set(date.GetYear(), date.GetMonth() - 1, date.GetDay(), 0, 0, 0);
    return c;
  }
  
  @Override
  public Map<String, ILicenseInfo> filterDuplicateLicenseKeyBySerial(List<ILicenseInfo> allCapacities) {
    // Create a table to allow filtering on duplicate serial.
    //     | tableau-capacity2     2016.1.2014-06-08   ILicenseInfo
    //     | tableau-capacity2     2016.2.2014-05-10   ILicenseInfo
    //     | tableau-capacity      2016.2.2014-08-10   ILicenseInfo
    HashBasedTable<String, String, ILicenseInfo> table = HashBasedTable.create();     
    for (ILicenseInfo licenseInfo : allCapacities) {
      
      // Serials are compared in upper case; the entry with the latest maintenance expiration is kept
      String serial = licenseInfo.getSerial().length() != 0 ? licenseInfo.getSerial().toUpperCase() : licenseInfo.getActivationId().toUpperCase();
      if ( serial.length() == 0 ) {
        // Licenses without serial or activation id are grouped under the "trial" row.
        table.put("trial", licenseInfo.getExpiration().toString(), licenseInfo);
      } else if ( ! table.containsRow( serial ) ) {
          table.put( serial, licenseInfo.getMaintenanceExpiration().toString(), licenseInfo );
      } else {
        // Only the first column key of the existing row is compared; an else-branch row never
        // holds more than one entry, because the older key is removed before the newer one is put.
        String existExpDate = (String) table.row(serial).keySet().toArray()[0];
        // Only the first 10 characters are compared, so two expirations on the same day count as
        // equal and the first one seen is kept. A string shorter than 10 characters throws
        // StringIndexOutOfBoundsException.
        existExpDate = existExpDate.substring(0, 10);
        String newExpDate = licenseInfo.getMaintenanceExpiration().toString();
        newExpDate = newExpDate.substring(0, 10);
        // This is a string comparison, so it orders dates correctly only while the date text is
        // zero-padded year first.
        if (existExpDate.compareTo(newExpDate) < 0 ) {
          table.remove(serial, (String)table.row(serial).keySet().toArray()[0]);
          table.put(serial, licenseInfo.getMaintenanceExpiration().toString(), licenseInfo);
        }
      }
    }
    
    // filtered only unique capacities
    Map<String, Map<String, ILicenseInfo>> rowMap = table.rowMap();
    
    Map<String, ILicenseInfo> uniqueMapping = new HashMap<String, ILicenseInfo>();
    for ( String uniqueSerial : rowMap.keySet() ) {
      Map<String, ILicenseInfo> currentRowMap = rowMap.get(uniqueSerial);
      // Each row keeps one entry after the dedup above, except for "trial", where only one of its
      // entries reaches the result.
      String latestUpdate = (String)currentRowMap.keySet().toArray()[0]; 
      uniqueMapping.put(uniqueSerial, currentRowMap.get(latestUpdate));
    }
    
    return uniqueMapping;
  }  

  // End exposed verifier functionality
  // -----------------------------------------------
  // -----------------------------------------------
}
