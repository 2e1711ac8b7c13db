/*
 * Exposes this worker node's settings as typed answers, read through m_app, mostly as booleans,
 * strings, enums and unit-converted numbers. Only init() stores anything, the worker name and
 * process id, and it runs once after injection, so getWorkerName, getProcId and the session-guid
 * methods depend on it having run. Every other getter reads m_app on each call, so a changed
 * setting shows on the next call. Feature toggles come either straight from a "features."-prefixed
 * key or from the map that getFeatureFlags rebuilds from all such keys. Time-zone calls pass
 * through to TimeZoneSupportService, and the IP allow-list check goes to RemoteIP.
 */
package com.elverel.core.configuration;

import com.elverel.core.configuration.dao.CertificateToUsernameMappingStrategy;
import com.elverel.domain.user.IDomain;
import com.elverel.core.util.RemoteIP;
import com.elverel.domain.user.auth.RemoteIPChain;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Contain information about the cluster worker node configuration (e.g., SSO
 * settings)
 */
@Component
public class ConfigurationSupportService {

  /**
   * Maps the username-case setting to a constant through its lowercase friendly name, so "upper"
   * in the configuration yields UPPER.
   */
  public static enum SAPHANASAMLSSOUsernameCase {
    LOWER("lower"),
    UPPER("upper"),
    PRESERVE("preserve");

    private final String m_friendlyName;

    SAPHANASAMLSSOUsernameCase(String friendlyName) {
      m_friendlyName = friendlyName;
    }

    /**
     * Filled once by the static block below from all three constants, keyed by friendly name;
     * fromFriendlyValue relies on it holding every constant.
     */
    private static Map<String, SAPHANASAMLSSOUsernameCase> s_friendlyNameIndex = new HashMap<String, SAPHANASAMLSSOUsernameCase>();

    static {
      for (SAPHANASAMLSSOUsernameCase usernameCase : SAPHANASAMLSSOUsernameCase.values()) {
        s_friendlyNameIndex.put(usernameCase.getFriendlyName(), usernameCase);
      }
    }

    public String getFriendlyName() {
      return m_friendlyName;
    }

    /**
     * Lookup is exact and case-sensitive: "lower" gives LOWER, but "Lower", an unknown word or
     * null gives IllegalArgumentException, because a HashMap has no such key.
     */
    public static SAPHANASAMLSSOUsernameCase fromFriendlyValue(String value) {
      if (s_friendlyNameIndex.containsKey(value)) {
        return s_friendlyNameIndex.get(value);
      } else {
        throw new IllegalArgumentException("Invalid SAP HANA SSO Username case: " + value);
      }
    }
  }

  /**
   * Chosen by getSAPHANASSOUsernameFormat from the lowercase strings "username",
   * "domain_and_username" and "email".
   */
  public static enum SAPHANASAMLSSOUsernameFormat {
    USERNAME,
    DOMAIN_AND_USERNAME,
    EMAIL,
  }

  final Logger m_logger = Logger.getLogger(getClass());

  public static final String FEATURES_PREFIX = "features.";
  public static final String PROJECT_PERMISSIONS_TEMPLATES_FLAG = "ProjectPermissionsTemplates";
  public static final String PROJECT_CONTROLLED_PERMISSIONS_FLAG = "ProjectControlledPermissions";
  private static final String CONTENT_ANALYTICS_FLAG = "ContentAnalytics";
  private static final String PUBLIC_BROWSER_LOGIN_FLAG = "PublicInBrowserLogin";
  public static final String WORKBOOK_VERSIONING_FLAG = "WorkbookVersioning";
  public static final String DATASOURCE_VERSIONING_FLAG = "DatasourceVersioning";
  public static final String DATASOURCE_PERMISSIONS_SCENT_FLAG = "DatasourcePermissionsScent";

  private String m_workerName;
  private String m_procid; // holds the "procid" system property, or "0" if it
                           // is not set

  @Autowired(required = false)
  IApp m_app;

  @Autowired
  RemoteIP m_remoteIP;

  @Autowired
  TimeZoneSupportService m_timeZoneSupportService;

  /**
   * Runs once after dependency injection, so the worker name and process id are fixed for the life
   * of this bean.
   */
  @PostConstruct
  protected void init() {
    // A non-empty "worker.customname" wins; otherwise the host of this worker's numbered entry is
    // used, for example worker_id 3 reads "worker3.host".
    m_workerName = m_app.getString("worker.customname");
    if (m_workerName == null || m_workerName.isEmpty()) {
      int workerId = m_app.getInt("worker_id");
      m_workerName = m_app.getString("worker" + workerId + ".host");
    }
    // The "procid" JVM system property tells apart processes on the same worker; when it is absent
    // the id is "0".
    m_procid = System.getProperty("procid");
    if (m_procid == null) {
      m_procid = "0";
    }
  }

  public String getWorkerName() {
    return m_workerName;
  }

  public String getProcId() {
    return m_procid;
  }

  /**
   * Joins the worker id and the process id, for example worker_id "2" and procid "0" give "-2:0",
   * so session "abc" becomes "abc-2:0" in getSessionGuid.
   */
  public String getSessionGuidSuffix() {
    return String.format("-%s:%s", m_app.getString("worker_id"), getProcId());
  }

  public String getSessionGuid(String sessionId) {
    return sessionId + getSessionGuidSuffix();
  }

  public boolean isTrustedTicketUnrestricted() {
    return m_app.getBool("wgserver.unrestricted_ticket");
  }

  /**
   * @return The value of the Secure flag that should be set on all session
   *         cookies. This is true only when both ssl.redirect and ssl.enabled
   *         are set.
   */
  public boolean getCookieSecureValue() {
    return m_app.getBool("ssl.redirect") && m_app.getBool("ssl.enabled");
  }

  /**
   * @return The Domain value that should be set on all session cookies.
   */
  public String getSessionCookieDomainValue() {
    return m_app.getString("vizportal.session_cookie_domain");
  }

  /**
   * LOCAL and EXTERNAL families return the family's own identifier; any other family, for example
   * ACTIVE_DIRECTORY, falls back to the "wgserver.domain.default" setting.
   */
  public String getDefaultDomainName() {
    if (IDomain.Family.LOCAL.equals(getDomainFamily())) {
      return IDomain.Family.LOCAL.getStrIdentifier();
    } else if (IDomain.Family.EXTERNAL.equals(getDomainFamily())) {
      return IDomain.Family.EXTERNAL.getStrIdentifier();
    }
    return m_app.getString("wgserver.domain.default");
  }

  public boolean isLocalAuth() {
    return IDomain.Family.LOCAL.equals(getDomainFamily());
  }

  public boolean isActiveDirectoryAuth() {
    return IDomain.Family.ACTIVE_DIRECTORY.equals(getDomainFamily());
  }

  public boolean isExternalAuth() {
    return IDomain.Family.EXTERNAL.equals(getDomainFamily());
  }

  /**
   * Re-parses "wgserver.authenticate" on each call; isLocalAuth, isActiveDirectoryAuth,
   * isExternalAuth and getDefaultDomainName all go through here.
   */
  public IDomain.Family getDomainFamily() {
    return IDomain.Family.fromString(m_app.getString("wgserver.authenticate"));

  }

  public boolean isClientCertificateLogonEnabled() {
    return m_app.getBool("ssl.client_certificate_login.required");
  }

  public boolean isClientCertificateFallbackToPasswordEnabled() {
    return m_app.getBool("ssl.client_certificate_login.fallback_to_password");
  }

  private static final String SSL_CLIENT_CERTIFICATE_LOGIN_MAPPING_STRATEGY = "ssl.client_certificate_login.mapping_strategy";

  /**
   * Matching ignores case, so "ldap", "LDAP" and "Ldap" all give Ldap; null or any other value
   * throws a RuntimeException naming the value and the key.
   */
  public CertificateToUsernameMappingStrategy getCertificateToUsernameMappingStrategy() {
    String val = m_app.getString(SSL_CLIENT_CERTIFICATE_LOGIN_MAPPING_STRATEGY);
    if ("Ldap".equalsIgnoreCase(val)) {
      return CertificateToUsernameMappingStrategy.Ldap;
    } else if ("Upn".equalsIgnoreCase(val)) {
      return CertificateToUsernameMappingStrategy.Upn;
    } else if ("Cn".equalsIgnoreCase(val)) {
      return CertificateToUsernameMappingStrategy.Cn;
    } else {
      throw new RuntimeException(String.format("Unknown value %s for %s.", val, SSL_CLIENT_CERTIFICATE_LOGIN_MAPPING_STRATEGY));
    }
  }

  public boolean isDataSyncEnabled() {
    return m_app.getBool("features.DataSync");
  }

  public boolean isDefaultViewThumbnailEnabled() {
    return m_app.getBool("wgserver.default_view_thumb.enabled");
  }

  public boolean isSSPILogonEnabled() {
    return m_app.getBool("wgserver.sspi.ntlm");
  }

  public boolean isKerberosLogonEnabled() {
    return m_app.getBool("wgserver.kerberos.enabled");
  }

  /**
   * Compared without regard to case, while isOpenIDConnectEnabled needs exactly "openid" on the
   * same key.
   */
  public boolean isSAMLEnabled() {
    return "saml".equalsIgnoreCase(m_app.getString("wgserver.authentication.login"));
  }

  public boolean isSAMLImpersonationEnabled() {
    return m_app.getBool("wgserver.sap_hana_sso.enabled");
  }

  public boolean useEmailForLogin() {
    return m_app.getBool("wgserver.login.email");
  }

  /**
   * Both the login mode and the "features.OpenID" toggle must hold; either one alone gives false.
   */
  public boolean isOpenIDConnectEnabled() {
    return ("openid".equals(m_app.getString("wgserver.authentication.login"))
      && m_app.getBool("features.OpenID"));
  }

  public boolean isUsernamePasswordLoginRestrictedToServerAdmin() {
    return m_app.getBool("wgserver.authentication.restricted");
  }

  public boolean isOAuthLoginEnabled() {
    return m_app.getBool("vizportal.oauth_login.enabled");
  }

  /**
   * Needs the PublicInBrowserLogin feature flag and the "public.in_browser_auth.enabled" setting
   * both; a missing flag counts as false.
   */
  public boolean isPublicInBrowserAuthEnabled() {
    return getFeatureFlags().getOrDefault(PUBLIC_BROWSER_LOGIN_FLAG, false)
      && m_app.getBool("public.in_browser_auth.enabled");
  }

  public boolean isPublic() {
    return m_app.getBool("public.enabled");
  }

  public boolean isViewOptionsEnabled() {
    return isPublic();
  }

  public boolean isAuthorProfileEnabled() {
    return m_app.getBool("public.author_profile.enabled");
  }

  public boolean isStatefulSharingEnabled() {
    return (isPublic() && m_app.getBool("statefulurl.enabled"));
  }

  /**
   * Scans worker0, worker1 and onward and returns true at the first worker with a positive
   * dataserver process count. With worker0 "0" and worker1 "2", it returns true at worker1. If
   * worker1 is absent, the scan stops and returns false, so workers after a gap in the numbering
   * are never read. A value that is not an integer throws NumberFormatException.
   */
  public boolean isDataserverEnabled() {
    int cnt = 0;
    while (true) {
      String dataserverCount = m_app.getString(String.format("worker%d.dataserver.procs", cnt));
      if (dataserverCount == null) {
        return false;
      } else if (Integer.parseInt(dataserverCount) > 0) {
        return true;
      }
      cnt++;
    }
  }

  /**
   * @return true if this is a public server and view count display is enabled.
   */
  public boolean isDisplayViewCountEnabled() {
    return isPublic() && m_app.getBool("public.viewcount.enabled");
  }

  /**
   * @return true if email normalization and uniqueness is enforced.
   */
  public boolean isEmailUniquenessEnforced() {
    return m_app.getBool("wgserver.email.unique");
  }

  /**
   * Converts minutes to milliseconds, so 30 minutes gives 1,800,000.
   */
  public long getSiteIEPGQueryTimeoutInMills() {
    return m_app.getLong("wgserver.siteimportexport.postgres.timeout.minutes") * 60 * 1000;
  }

  /**
   * A negative setting means use the default of 50 MB; zero is kept as zero.
   */
  public int getDefaultStorageLimitForPublic() {
    int storageLimit = m_app.getInt("public.quota.storage.mb");
    return storageLimit < 0 ? 50 : storageLimit;
  }

  /**
   * A negative setting falls back to 1,000,000 rows; zero and positive values pass through.
   */
  public int getDefaultRowLimitForPublic() {
    int rowLimit = m_app.getInt("public.quota.row_limit");
    return rowLimit < 0 ? 1000000 : rowLimit;
  }

  public TimeZone getGUITimeZone() {
    return m_timeZoneSupportService.getGUITimeZone();
  }

  /**
   * Synchronized on this service, so concurrent callers of this method run one at a time;
   * getGUITimeZone takes no lock.
   */
  public synchronized void setGUITimeZoneToUTC() {
    m_timeZoneSupportService.setGUITimeZoneToUTC();
  }

  /**
   * Builds a new map on each call from every property name in m_app that starts with "features.",
   * so the flag getters below each pay for a full scan.
   */
  public Map<String, Boolean> getFeatureFlags() {
    HashMap<String, Boolean> featureFlagsMap = new HashMap<String, Boolean>();
    for (final String propertyName : m_app.getProperties().stringPropertyNames()) {
      if (propertyName.startsWith(FEATURES_PREFIX)) {
        // Strips the prefix, so "features.WorkbookVersioning" is stored under
        // "WorkbookVersioning", the form the *_FLAG constants use.
        final String flagName = propertyName.substring(FEATURES_PREFIX.length());
        final Boolean flagEnabled = m_app.getBool(propertyName);
        featureFlagsMap.put(flagName, flagEnabled);
      }
    }
    return featureFlagsMap;
  }

  /**
   * A custom client counts as set up only when its client id, secret and redirect URI are all
   * non-null and non-empty; isCustomSalesforceOAuthEnabled uses the same test on its own keys.
   */
  public boolean isCustomGoogleOAuthEnabled() {
    String client_id = m_app.getString("oauth.google.client_id");
    String client_secret = m_app.getString("oauth.google.client_secret");
    String redirect_url = m_app.getString("oauth.google.redirect_uri");

    return StringUtils.isNotEmpty(client_id) &&
           StringUtils.isNotEmpty(client_secret) &&
           StringUtils.isNotEmpty(redirect_url);

  }

  public boolean isCustomSalesforceOAuthEnabled() {
    String client_id = m_app.getString("oauth.salesforce.client_id");
    String client_secret = m_app.getString("oauth.salesforce.client_secret");
    String redirect_url = m_app.getString("oauth.salesforce.redirect_uri");

    return StringUtils.isNotEmpty(client_id) &&
           StringUtils.isNotEmpty(client_secret) &&
           StringUtils.isNotEmpty(redirect_url);

  }

  /**
   * @return true if the incoming IP exists in the whitelist of external IPs
   */
  public boolean checkIPAddressInWhitelist(RemoteIPChain remoteIPChain) {
    // Precondition: callers must check that the allow-list is enabled first, because calling this
    // while it is off throws instead of returning false.
    if (!m_app.getBool("wgserver.admin_whitelist.enabled")) {
      throw new IllegalArgumentException("Unexpected invocation of checkIPAddressInWhitelist, "
        + "enable wgserver.admin_whitelist.enabled before calling checkIPAddressInWhitelist");
    }
    String allowedIpAddresses = m_app.getString("wgserver.admin_whitelist.allowed_addresses");
    return m_remoteIP.isRemoteIPChainInWhitelist(remoteIPChain, allowedIpAddresses);

  }

  /**
   * The connector through which users of an external server are imported (setting
   * wgserver.external_server.connector_id); null when none is set.
   */
  public String getExternalServerConnectorId() {
    return m_app.getString("wgserver.external_server.connector_id");
  }

  /**
   * "adminonly" gives AdminsOnly and "true" gives AdminsAndOwners, both ignoring case; "false",
   * null or any other value gives NotEnabled.
   */
  public ChangeOwnerSetting getChangeOwnerSetting() {
    String value = m_app.getString("wgserver.change_owner.enabled");
    if ("adminonly".equalsIgnoreCase(value)) {
      return ChangeOwnerSetting.AdminsOnly;
    } else if ("true".equalsIgnoreCase(value)) {
      return ChangeOwnerSetting.AdminsAndOwners;
    } else {
      return ChangeOwnerSetting.NotEnabled;
    }
  }

  public boolean isUserCanChangePasswordEnabled() {
    return m_app.getBool("wgserver.allow_users_to_change_password");
  }

  public boolean isSaas() {
    return m_app.getBool("saas.enabled");
  }

  public boolean isFileStoreEnabled() {
    return isHa2Enabled() && m_app.getBool("ha2.filestore.enabled");
  }

  public boolean isHa2Enabled() {
    return m_app.getBool("ha2.enabled");
  }

  public boolean isIpStickyEnabled() {
    return m_app.getBool("session.ipsticky");
  }

  public boolean isSAMLLogoutEnabled() {
    return m_app.getBool("wgserver.saml.logout.enabled");
  }

  public String getSAMLLogoutRedirectURL() {
    return m_app.getString("wgserver.saml.logout.redirect_url");
  }

  public boolean isSiteLookupExternal() {
    return "external".equalsIgnoreCase(m_app.getString("wgserver.sitelookup"));
  }

  public boolean isProjectPermissionsTemplatesEnabled() {
    return getFeatureFlags().getOrDefault(PROJECT_PERMISSIONS_TEMPLATES_FLAG, false);
  }

  /**
   * Controlled permissions also need the templates flag, so turning on only
   * ProjectControlledPermissions gives false.
   */
  public boolean isProjectControlledPermissionsEnabled() {
    return isProjectPermissionsTemplatesEnabled()
      && getFeatureFlags().getOrDefault(PROJECT_CONTROLLED_PERMISSIONS_FLAG, false);
  }

  public boolean isWorkbookVersioningEnabled() {
    return getFeatureFlags().getOrDefault(WORKBOOK_VERSIONING_FLAG, false);
  }

  public boolean isDatasourceVersioningEnabled() {
    return getFeatureFlags().getOrDefault(DATASOURCE_VERSIONING_FLAG, false);
  }

  public boolean isWebDataConnectorEnabled() {
    return m_app.getBool("webdataconnector.enabled");
  }

  public boolean isWebDataConnectorRefreshEnabled() {
    return m_app.getBool("webdataconnector.refresh.enabled");
  }

  public boolean isDatasourcePermissionsScentEnabled() {
    return getFeatureFlags().getOrDefault(DATASOURCE_PERMISSIONS_SCENT_FLAG, false);
  }

  /**
   * Reads the "features.ContentAnalytics" key directly rather than through getFeatureFlags, which
   * reads the same key.
   */
  public boolean isContentAnalyticsEnabled() {
    return m_app.getBool(FEATURES_PREFIX + CONTENT_ANALYTICS_FLAG);
  }

  /**
   * Enterprise means neither the SaaS nor the public setting is on.
   */
  public boolean isEnterprise() {
    return !isSaas() && !isPublic();
  }

  public SAPHANASAMLSSOUsernameFormat getSAPHANASSOUsernameFormat() {
    String saphanasso_username_format = m_app.getString("wgserver.sap_hana_sso.username.format");

    // Matching is exact and case-sensitive, so "Email" throws IllegalArgumentException; a null
    // setting makes the switch itself throw NullPointerException.
    switch (saphanasso_username_format) {
      case "email":
        return SAPHANASAMLSSOUsernameFormat.EMAIL;
      case "username":
        return SAPHANASAMLSSOUsernameFormat.USERNAME;
      case "domain_and_username":
        return SAPHANASAMLSSOUsernameFormat.DOMAIN_AND_USERNAME;
      default:
        throw new IllegalArgumentException("Invalid SAP HANA SSO Username format: " + saphanasso_username_format);
    }
  }

  /**
   * The value passes to fromFriendlyValue, so a case or spelling other than lower, upper or
   * preserve throws IllegalArgumentException.
   */
  public SAPHANASAMLSSOUsernameCase getSAPHANASSOUsernameCase() {
    String saphanasso_username_case = m_app.getString("wgserver.sap_hana_sso.username.case");

    return SAPHANASAMLSSOUsernameCase.fromFriendlyValue(saphanasso_username_case);
  }


  public String getSAPHANASSOCertificateFilename() {
    return m_app.getString("wgserver.sap_hana_sso.saml.cert.file.name");
  }

  public String getSAPHANASSOKeyFilename() {
    return m_app.getString("wgserver.sap_hana_sso.saml.key.file.name");
  }

  /**
   * Configured in seconds and returned in milliseconds, so 10 gives 10000; openIDReadTimeout
   * converts the same way.
   */
  public int openIDConnectionTimeout() {
    return m_app.getInt("vizportal.openid.connection_timout") * 1000;
  }

  public int openIDReadTimeout() {
    return m_app.getInt("vizportal.openid.read_timeout") * 1000;
  }

  public boolean ignoreOpenIDEmailDomain() {
    return m_app.getBool("vizportal.openid.ignore_domain");
  }
}
