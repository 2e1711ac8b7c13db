/*
 * Defines the string constants shared across the program: URL query parameter names, a request
 * attribute key, endpoint paths grouped by nested classes, and the keys of the attribute mapping.
 * Each group builds its paths by appending to its own _BASE prefix. SAML, prelogin and login paths
 * therefore all sit under "/public", and admin pages and API calls sit under "/private". Changing
 * a _BASE value moves every path built from it.
 */
package com.elverel.sitesaml.shared.controller;

public class Constants {
  public static final String ENTITY_ALIAS_URL_QUERY_PARAMETER_NAME = "alias";
  public static final String SITE_ID_URL_QUERY_PARAMETER_NAME = "siteId";
  public static final String LOGOUT_TARGET_URL_PARAMETER_NAME = "goto";

  /**
   * The key is the fully qualified class name followed by ".SITE_ID", which keeps it apart from
   * attributes that other code stores on the same request.
   */
  public static final String SITE_ID_REQUEST_ATTRIBUTE_NAME = Constants.class.getName() + ".SITE_ID";

  public static class PublicEndpoints {
    public static final String _BASE = "/public";

    /**
     * The user details path is the bare base, "/public", with no suffix, so any handler mapped to
     * it shares the root of every other public path.
     */
    public static final String USER_DETAILS = _BASE;
    public static final String LOGIN = _BASE + "/login";
    public static final String LOGOUT = _BASE + "/logout";
    public static final String TEST_LOGIN = _BASE + "/testLogin";
  }

  public static class PreLoginEndpoints {
    /**
     * The prelogin group nests under the public base, so PRELOGIN resolves to "/public/prelogin"
     * and GO to "/public/prelogin/go".
     */
    public static final String _BASE = PublicEndpoints._BASE + "/prelogin";

    public static final String PRELOGIN = _BASE;
    public static final String GO = _BASE + "/go";
  }

  public static class SAMLServiceProviderEndpoints {
    /**
     * The SP and IdP groups both define METADATA, SSO and SLO and differ only by base, for example
     * "/public/sp/SSO" versus "/public/idp/SSO".
     */
    public static final String _BASE = PublicEndpoints._BASE + "/sp";

    public static final String METADATA = _BASE + "/metadata";
    public static final String CERTIFICATE = _BASE + "/certificate";
    public static final String SSO = _BASE + "/SSO";
    public static final String SLO = _BASE + "/SLO";
  }

  public static class SAMLIdentityProviderEndpoints {
    public static final String _BASE = PublicEndpoints._BASE + "/idp";

    public static final String METADATA = _BASE + "/metadata";
    public static final String SSO = _BASE + "/SSO";
    public static final String SEND_RESPONSE = _BASE + "/sendResponse";
    public static final String SLO = _BASE + "/SLO";
  }

  public static class PrivateEndpoints {
    public static final String _BASE = "/private";
    /**
     * API calls sit one level below the admin pages: ADMIN is "/private" itself, while every
     * *_PATH constant starts with "/private/api".
     */
    public static final String _API_BASE = _BASE + "/api";

    public static final String ADMIN = _BASE;
    public static final String CONFIGURE_SITE = _BASE + "/configure_site";

    public static final String SITE_CONFIGURATION_PATH = _API_BASE + "/siteConfiguration";
    public static final String VALIDATE_ENTITY_DESCRIPTOR = _API_BASE + "/validateEntityDescriptor";
    public static final String CONFIGURE_IDP_PATH = _API_BASE + "/configureIdP";
    public static final String REMOVE_IDP_PATH = _API_BASE + "/clearIdP";
    public static final String SET_ENABLED_PATH = _API_BASE + "/setEnabled";
    public static final String SET_SITE_ATTRIBUTE_MAPPING_PATH = _API_BASE + "/setSiteAttributeMapping";
    public static final String USER_CONFIGURATION_PATH = _API_BASE + "/userConfiguration";
    /**
     * Derived from USER_CONFIGURATION_PATH, so it resolves to
     * "/private/api/userConfiguration/count" and moves whenever that path moves.
     */
    public static final String USER_CONFIGURATION_COUNT_PATH = USER_CONFIGURATION_PATH + "/count";
    public static final String GET_AUTH_USER_IDS_PATH = _API_BASE + "/getAuthUserIds";
    public static final String ADMIN_LOG_PATH = _API_BASE + "/adminLog";
  }

  /**
   * These keys name the entries that SiteAttributeMapping.asMap writes and fromMap reads, so
   * renaming one changes the layout of every stored mapping.
   */
  public static final String EMAIL_ATTRIBUTE_MAPPING_NAME = "email";
  public static final String FIRSTNAME_ATTRIBUTE_MAPPING_KEY = "firstName";
  public static final String LASTNAME_ATTRIBUTE_MAPPING_KEY = "lastName";
  public static final String FULLNAME_ATTRIBUTE_MAPPING_KEY = "fullName";
  public static final String USE_FULLNAME_KEY = "useFullName";
}
