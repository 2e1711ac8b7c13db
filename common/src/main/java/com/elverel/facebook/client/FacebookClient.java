package com.elverel.facebook.client;

import com.google.common.base.Preconditions;
import com.google.common.base.Stopwatch;
import com.google.common.collect.Ordering;
import com.elverel.facebook.client.model.FacebookProfileData;
import com.elverel.facebook.client.model.FacebookUserIdentity;
import com.elverel.facebook.client.security.SecureFacebookConnectionFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.social.connect.Connection;
import org.springframework.social.facebook.api.Facebook;
import org.springframework.social.facebook.api.ImageType;
import org.springframework.social.facebook.api.User;
import org.springframework.social.facebook.api.UserOperations;
import org.springframework.social.facebook.api.WorkEntry;
import org.springframework.social.oauth2.AccessGrant;
import org.springframework.social.oauth2.GrantType;
import org.springframework.social.oauth2.OAuth2Operations;
import org.springframework.social.oauth2.OAuth2Parameters;
import org.springframework.util.CollectionUtils;
import org.springframework.web.client.RestOperations;
import org.springframework.web.util.UriComponentsBuilder;

public class FacebookClient {
  private static final Logger LOGGER = LoggerFactory.getLogger(FacebookClient.class);
  private static final String DEFAULT_TOKEN_DEBUG_ENDPOINT = "https://graph.facebook.com/debug_token";
  private final SecureFacebookConnectionFactory m_connectionFactory;
  private final String m_clientId;
  private final String m_tokenDebugEndpoint;

  /**
   * Creates a FacebookClient with the given client credentials
   *
   * @param clientId
   *          Facebook application ID
   * @param clientSecret
   *          secret associated with the Facebook application ID
   */
  public FacebookClient(String clientId, String clientSecret) {
    this(clientId, clientSecret, DEFAULT_TOKEN_DEBUG_ENDPOINT);
  }

  /**
   * Creates a FacebookClient with the given client credentials
   *
   * @param clientId
   *          Facebook application ID
   * @param clientSecret
   *          secret associated with the Facebook application ID
   * @param tokenDebugEndpoint
   *          endpoint to check the validity of facebook tokens
   */
  public FacebookClient(String clientId, String clientSecret, String tokenDebugEndpoint) {
    // All three values are required; a null here fails fast with a NullPointerException instead of
    // surfacing later during a request.
    Preconditions.checkNotNull(clientId, "FacebookClient initialization failed due to missing client id");
    Preconditions.checkNotNull(clientSecret, "FacebookClient initialization failed due to missing client secret");
    Preconditions.checkNotNull(tokenDebugEndpoint, "FacebookClient initialization failed due to missing tokenDebugEndpoint");
    // Requests made through connections from this factory carry an appsecret_proof computed with
    // clientSecret.
    m_connectionFactory = new SecureFacebookConnectionFactory(clientId, clientSecret);
    m_clientId = clientId;
    m_tokenDebugEndpoint = tokenDebugEndpoint;
  }

  /**
   * Given an access token, fetch an OAuth identity for a user.
   */
  public FacebookUserIdentity fetchIdentity(String accessToken) {
    Stopwatch stopwatch = Stopwatch.createStarted();
    AccessGrant accessGrant = new AccessGrant(accessToken);

    Connection<Facebook> connection = m_connectionFactory.createConnection(accessGrant);
    // The token's origin is checked before any profile data is read, so a token issued to another
    // app fails with IllegalArgumentException and no profile call is made.
    verifyAccessTokenSource(connection, accessToken);
    User facebookUser = connection.getApi().userOperations().getUserProfile();
    String email = facebookUser.getEmail();
    String thirdPartyId = facebookUser.getThirdPartyId();
    String displayName = facebookUser.getName();

    stopwatch.stop();
    // The logged time covers connection setup, token verification and the profile call.
    LOGGER.info(String.format("Fetching facebook user identity data took %s", stopwatch));

    return new FacebookUserIdentity(displayName, email, thirdPartyId);
  }

  /**
   * Build the redirect url for a given return url
   */
  public String composeRedirect(String returnUri, boolean usePopupDialog, String authorizationScope) {
    // NOTE: We are using the implicit grant, so the access token is returned directly to the client
    OAuth2Operations oAuthOperations = m_connectionFactory.getOAuthOperations();
    OAuth2Parameters params = new OAuth2Parameters();
    params.setScope(authorizationScope);
    params.setRedirectUri(returnUri);

    // With the implicit grant the access token comes back directly to the client at returnUri,
    // with no code exchange on this side.
    String authenticateUrl = oAuthOperations.buildAuthenticateUrl(GrantType.IMPLICIT_GRANT, params);

    if (usePopupDialog) {
      // Appended after the URL is built, so it relies on the built URL already having a query
      // string.
      authenticateUrl += "&display=popup";
    }

    return authenticateUrl;
  }

  /**
   * gets the supplemental user profile data from facebook given an access token
   */
  public FacebookProfileData fetchProfileData(String accessToken) {
    Stopwatch stopwatch = Stopwatch.createStarted();
    AccessGrant accessGrant = new AccessGrant(accessToken);

    Connection<Facebook> connection = m_connectionFactory.createConnection(accessGrant);
    verifyAccessTokenSource(connection, accessToken);

    UserOperations userOperations = connection.getApi().userOperations();
    User facebookUser = userOperations.getUserProfile();
    // This log reports time up to the profile call; the later log also includes the image
    // download.
    LOGGER.info(String.format("Fetching facebook user profile data took %d ms", stopwatch.elapsed(TimeUnit.MILLISECONDS)));

    String profileUrl = connection.getProfileUrl();
    String employerName = getEmployerName(facebookUser);

    byte[] imageBytes = userOperations.getUserProfileImage(ImageType.NORMAL);

    stopwatch.stop();
    LOGGER.info(String.format("Fetching facebook user profile image took %s", stopwatch));

    return new FacebookProfileData(profileUrl, employerName, imageBytes);
  }

  /**
   * verifies the app id of the given access token matches the application id we were expecting the token to come from.
   */
  private void verifyAccessTokenSource(Connection<Facebook> connection, String userAccessToken) {
    Stopwatch stopwatch = Stopwatch.createStarted();
    // An app access token is fetched on every verification, so each identity or profile fetch
    // costs an extra round trip.
    AccessGrant appGrant = m_connectionFactory.getOAuthOperations().authenticateClient();
    RestOperations operations = connection.getApi().restOperations();

    // Construct the UriComponents object.
    UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(this.m_tokenDebugEndpoint)
        .queryParam("access_token", appGrant.getAccessToken())
        .queryParam("input_token", userAccessToken);

    // the debug response's data describes the input token, including the app id it was issued for.
    Map<String, Object> map = operations.getForObject(builder.build().encode().toUri(), Map.class);

    // A response without "data", or with no "app_id" inside it, causes a NullPointerException
    // rather than the app id mismatch error.
    Map<String, Object> responseData = (Map<String, Object>) map.get("data");
    String originAppId = (String) responseData.get("app_id");

    // Only an exact string match with the configured client id is accepted.
    if (!originAppId.equals(m_clientId)) {
      LOGGER.warn(String.format("App id %s of token does not match configured app id %s", originAppId, m_clientId));
      throw new IllegalArgumentException("App id of token does not match configured app id");
    }

    stopwatch.stop();
    LOGGER.info(String.format("Verifying Facebook access token source took %s", stopwatch));
  }

  /**
   * Extracts the most recent employer from a facebook user object. This is determined by finding the work entry
   * with the latest start date.
   *
   * @param facebookUser The facebook user
   * @return The most recent employer name, or null if the facebook user has no work entries specified.
   */
  private String getEmployerName(User facebookUser) {
    // Returns null for a null user or an empty or missing work list; FacebookProfileData turns
    // that null into an empty Optional.
    if (facebookUser != null && !CollectionUtils.isEmpty(facebookUser.getWork())) {
      List<WorkEntry> workHistory = facebookUser.getWork();

      Ordering<WorkEntry> workEntryOrdering = new Ordering<WorkEntry>() {
        public int compare(WorkEntry w1, WorkEntry w2) {
          // A missing or unparseable start date makes DateTime.parse throw, which fails the whole
          // profile fetch.
          DateTime firstStartDate = DateTime.parse(w1.getStartDate());
          DateTime secondStartDate = DateTime.parse(w2.getStartDate());
          return firstStartDate.compareTo(secondStartDate);
        }
      };

      // max picks the entry with the latest start date; for example, entries starting 2010-01 and
      // 2015-06 yield the 2015-06 employer.
      return workEntryOrdering.max(workHistory).getEmployer().getName();
    }

    return null;
  }

}
