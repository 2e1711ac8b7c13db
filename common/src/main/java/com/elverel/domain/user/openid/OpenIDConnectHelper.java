package com.elverel.domain.user.openid;

import com.google.common.base.Throwables;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jose.jwk.JWK;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jwt.ReadOnlyJWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import com.nimbusds.oauth2.sdk.AuthorizationCodeGrant;
import com.nimbusds.oauth2.sdk.ResponseType;
import com.nimbusds.oauth2.sdk.Scope;
import com.nimbusds.oauth2.sdk.TokenErrorResponse;
import com.nimbusds.oauth2.sdk.TokenRequest;
import com.nimbusds.oauth2.sdk.TokenResponse;
import com.nimbusds.oauth2.sdk.auth.ClientSecretBasic;
import com.nimbusds.oauth2.sdk.auth.Secret;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.oauth2.sdk.http.HTTPResponse;
import com.nimbusds.oauth2.sdk.id.ClientID;
import com.nimbusds.oauth2.sdk.id.State;
import com.nimbusds.openid.connect.sdk.AuthenticationRequest;
import com.nimbusds.openid.connect.sdk.AuthenticationResponse;
import com.nimbusds.openid.connect.sdk.AuthenticationResponseParser;
import com.nimbusds.openid.connect.sdk.AuthenticationSuccessResponse;
import com.nimbusds.openid.connect.sdk.Nonce;
import com.nimbusds.openid.connect.sdk.OIDCAccessTokenResponse;
import com.nimbusds.openid.connect.sdk.OIDCScopeValue;
import com.nimbusds.openid.connect.sdk.OIDCTokenResponseParser;
import com.nimbusds.openid.connect.sdk.op.OIDCProviderMetadata;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.exceptions.AuthenticationException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.UserIdentity;
import com.elverel.domain.user.exceptions.errorcodes.UserErrorCode;

import java.io.IOException;
import java.net.URI;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OpenIDConnectHelper {

    private static final int NONCE_BYTE_LENGTH = 8;

    private final Log m_logger = LogFactory.getLog(getClass());

    // Redirect path relative to the external URl.
    private static final String REDIRECT_PATH = "/vizportal/api/web/v1/auth/openIdLogin";

    private IApp m_app;
    private OpenIDMetadataHandler m_openIDMetadataHandler;
    private ISystemUserService m_systemUserService;
    private IUserService m_userService;
    private final ConfigurationSupportService m_configurationSupportService;

    @Autowired
    public OpenIDConnectHelper(IApp app, OpenIDMetadataHandler openIDMetadataHandler,
            ISystemUserService systemUserService, IUserService userService,
            ConfigurationSupportService configurationSupportService) {
      m_app = app;
      m_openIDMetadataHandler = openIDMetadataHandler;
      m_systemUserService = systemUserService;
      m_userService = userService;
      m_configurationSupportService = configurationSupportService;
    }

    /**
     * Returns the fully formed redirect AUTHORIZATION endpoint that has a state variable set from
     * the generate random 'state' variable and a random nonce value.
     * @param state the random state variable generate when user clicks the login button.
     * @return A complete redirect url that can be used to start a request to the OP AUTH_SERVER.
     */
    public String composeRedirectToIdentityProvider(String state) {
        verifyOpenIDConnectEnabled();
        try {
            // The request type, scopes' and other data we need to send in the initial request to the
            // authorization endpoint.
            ResponseType rts = new ResponseType(ResponseType.Value.CODE);
            Scope scope = new Scope();
            scope.add(OIDCScopeValue.OPENID);
            scope.add(OIDCScopeValue.EMAIL);
            scope.add(OIDCScopeValue.PROFILE);
            ClientID clientID = new ClientID(m_app.getString("vizportal.openid.client_id"));
            URI redirectURI = new URI(this.getRedirectURL());

            // A new random nonce of NONCE_BYTE_LENGTH bytes is created for each request.
            Nonce nonce = new Nonce(NONCE_BYTE_LENGTH);

            AuthenticationRequest authzReq = new AuthenticationRequest(m_openIDMetadataHandler
                    .getProviderMetadata().getAuthorizationEndpointURI(), rts, scope, clientID,
                    redirectURI, new State(state), nonce);

            HTTPRequest request = authzReq.toHTTPRequest();

            // The request is a GET, so its parameters come back separately and are joined onto the
            // endpoint URL for the browser redirect.
            return new StringBuilder(request.getURL().toString()).append("?")
                .append(request.getQuery()).toString();

        } catch (Exception e) {
            // Guava rethrows AuthenticationException and any other unchecked exception as is. Only
            // checked exceptions, such as URISyntaxException, are wrapped here.
            Throwables.propagateIfPossible(e, AuthenticationException.class);
            throw new AuthenticationException(CommonErrorCode.OPEN_ID_FAILURE,
                "Failed to compose the redirect to the identity provider for authentication", e);
        }
    }

    /**
     * Validates the authentication code returned by the identity provider and fetched an access
     * token. Validates that access token and returns the matching username for a user in Tableau.
     * @param authCodeParams the request string in the format separated by ampersand.
     * @return the user name corresponding to the ID token.
     */
    public String getUserFromOpenIDRequest(String authCodeParams) {
        verifyOpenIDConnectEnabled();

        OIDCProviderMetadata metadata = m_openIDMetadataHandler.getProviderMetadata();

        // Arguments are evaluated left to right, so missing client credentials fail before the
        // callback parameters are parsed.
        OIDCAccessTokenResponse accessToken =
                exchangeAuthenticationCodeForAccessToken(metadata.getTokenEndpointURI(),
                    getClientSecret(), createAuthenticationCode(authCodeParams));

        return authorizeUserViaAccessToken(accessToken);
    }

    /**
     * Removes the issuer sub User ID on all matching users. Next login session will
     * create a new association for each user.
     * @return Number of users updated
     */
    public int clearAllOpenIDConnectStoredUserSubs() {
        verifyOpenIDConnectEnabled();
        // Afterwards, each user's next login binds a sub again through the email match.
        return m_systemUserService.deleteAllAuthUserIds();
    }

    /**
     * @return the login redirect URL under the server external URL.
     */
    public String getRedirectURL() {
        // Every public method checks the feature flag first. This one does too, so internal calls
        // re-check it.
        verifyOpenIDConnectEnabled();
        // The same URL is sent in the authorization request and used to parse the callback, so
        // both must come from this method.
        return new StringBuilder(String.valueOf(m_app.getString("gateway.external_url")))
            .append(REDIRECT_PATH).toString();
    }

    /**
     * Removes the stored ID token sub value for a Tableau User.
     * @param username - name of the user.
     * @throws AuthenticationException if the user cannot be found.
     * @return the number of updated users (either 0 or 1).
     */
    public int clearUserSub(String username) {
       verifyOpenIDConnectEnabled();
        UserIdentity identity = m_userService.resolveUserIdentity(username);
        ISystemUser user =
                m_systemUserService.findSystemUserByDomainAndName(identity.getDomain(),
                    identity.getUserName());

        // Throws when no account matches, rather than returning 0.
        if (user == null) {
            throw new AuthenticationException(UserErrorCode.USER_OPEN_ID_USER_NOT_FOUND,
                new StringBuilder("Could not find user: ").append(username).toString());
        }

        // Returns 0 or 1. The user's next login then binds a sub again through the email match.
        return m_systemUserService.updateSystemUserAuthId(user.getId(), null);
    }

    private void verifyOpenIDConnectEnabled() {
        if (!m_configurationSupportService.isOpenIDConnectEnabled()) {
            throw new AuthenticationException(CommonErrorCode.FEATURE_NOT_ENABLED,
                "OpenIDConnect is not enabled");
        }
    }

    /**
     * Creates the Auth Code object from the request parameters.
     * @param authCodeParams the request strings sent by the identity provider.
     * @return the Authorization code fetched from the providers callback.
     */
    private AuthorizationCodeGrant createAuthenticationCode(String authCodeParams) {
        AuthenticationResponse authResponse;
        try {
            // The parameters are appended to the redirect URL only so the parser receives a full
            // URI.
            authResponse =
                    AuthenticationResponseParser.parse(new URI(new StringBuilder(this.getRedirectURL())
                        .append("?").append(authCodeParams).toString()));
        } catch (Exception e) {
            throw new AuthenticationException(CommonErrorCode.OPEN_ID_FAILURE,
                "Bad OpenID login request", e);
        }

        if (!authResponse.indicatesSuccess()) {
            throw new AuthenticationException(CommonErrorCode.OPEN_ID_FAILURE,
                "Invalid Authorization Code");
        }

        // The cast holds because indicatesSuccess was true.
        AuthenticationSuccessResponse successResponse = (AuthenticationSuccessResponse) authResponse;

        // The redirect URI from the callback goes into the grant. The token endpoint expects it to
        // match the one sent in the authorization request.
        return new AuthorizationCodeGrant(successResponse.getAuthorizationCode(),
            successResponse.getRedirectionURI());
    }

    /**
     * Exchanges the auth Code for a access and ID token using the token endpoint. Per specifications,
     * returns a complex JWS object, storing data and verification parts of this token.
     * @param tokenEndpoint the token endpoint as discovered by the provider metadata.
     * @param clientSecret our client secret.
     * @param authCode The Authorization Code fetched using the OP
     * @return An Access Token with the JWT implementation of the ID Token.
     */
    private OIDCAccessTokenResponse exchangeAuthenticationCodeForAccessToken(URI tokenEndpoint,
            ClientSecretBasic clientSecret, AuthorizationCodeGrant authCode) {
        TokenResponse tokenResponse;
        TokenRequest tokenRequest = new TokenRequest(tokenEndpoint, clientSecret, authCode);
        try {
            HTTPRequest httpTokenRequest = tokenRequest.toHTTPRequest();
            HTTPResponse httpTokenResponse = sendHttpRequest(httpTokenRequest);
            tokenResponse = OIDCTokenResponseParser.parse(httpTokenResponse);
        } catch (Exception e) {
            throw new AuthenticationException(UserErrorCode.USER_OPEN_ID_IDP_NOT_REACHABLE,
                "Authentication Code Exchange for Access Token failed", e);
        }
        // A non-success response is a TokenErrorResponse, and its description is passed on as the
        // exception message.
        if ((tokenResponse == null) || !tokenResponse.indicatesSuccess()) {
            throw new AuthenticationException(CommonErrorCode.OPEN_ID_FAILURE,
                ((TokenErrorResponse) tokenResponse).getErrorObject().getDescription());
        }
        return (OIDCAccessTokenResponse) tokenResponse;
    }

    /**
     * Authorizes the users bases on a validated access token in the format of a id_token. First
     * the token is verified to check against our given copy of the issuer providers copy of public
     * keys. Then, the subjects Id claim and the email claim are used to
     * do conditional  validation, attempting to ensure that the user is a valid local Tableau
     * user.
     * @param accessToken the access token used to extract user information.
     * @return the userName of the user contained in credential.
     */
    private String authorizeUserViaAccessToken(OIDCAccessTokenResponse accessToken) {
        // An AuthenticationException is rethrown unchanged so its specific error code reaches the
        // caller. Any other failure, such as a missing claim or a failed cast, becomes
        // USER_OPEN_ID_USER_NOT_FOUND.
        try {
            if (verifyIdToken(accessToken)) {
                ReadOnlyJWTClaimsSet claims = accessToken.getIDToken().getJWTClaimsSet();
                String sub = (String) claims.getClaim("sub");
                String username = (String) claims.getClaim("email");
                if (m_configurationSupportService.ignoreOpenIDEmailDomain()) {
                    // takes the substring up to before the last @, handles the (malicious) case
                    // of the user having an @ at the end of their name.
                    username = username.substring(0, username.lastIndexOf("@"));
                }
                // The lookup by the sub claim comes first. The email-derived name is only a
                // fallback, used to bind a sub to an account on its first login.
                ISystemUser subUser = m_systemUserService.findSystemUserByAuthUserId(sub);

                // When no account holds this sub, the account matching the email is bound to it,
                // but only if that account has no sub yet. An account already bound to another sub
                // raises a conflict, so a stored sub is never replaced here.
                if (subUser == null) {
                    // no matching sub, search for and update the sub using matching email address.
                    ISystemUser emailUser = getSystemUserByUsername(username);
                    if (emailUser == null) {
                        m_logger.debug(
                                new StringBuilder("Login attempt. No matching account was found for email: ")
                                    .append(username).append(" or sub: ").append(sub).toString());
                        return null;
                    }
                    // if the email user doesn't have a sub - and this was never
                    // previously used  by another subscriber, then make the association
                    // between the user and this specific alias.
                    if (emailUser.getAuthUserId() != null && !emailUser.getAuthUserId().isEmpty()) {
                        // if the orphaned sub hasn't been previously been used by a user
                        // then the sub identity must have changed.
                        throw new AuthenticationException(
                                UserErrorCode.USER_OPEN_ID_CONFLICTING_USER_ACCOUNT,
                                new StringBuilder("Possible conflicting or stale account: ")
                                    .append(emailUser.getName())
                                    .append(" A different user already owns this account.").toString());
                    }
                    // the user hasn't logged in before, bind the accounts.
                    m_systemUserService.updateSystemUserAuthId(emailUser.getId(), sub);
                    return emailUser.getName();
                } else {
                    // A user has signed in before, authenticate them, verifying
                    // that the email from this login matches the email of the sub.
                    // if a matching sub user is found, check if they have same name.
                    if (!subUser.getName().equalsIgnoreCase(username)) {
                        // The name check is case-insensitive. A different name fails only when
                        // another account matches the email; if none does, the sub's account still
                        // logs in.
                        ISystemUser emailUser = getSystemUserByUsername(username);
                        if (emailUser != null) {
                            // if a second user is encountered with the same email address, fail.
                            throw new AuthenticationException(
                                    UserErrorCode.USER_OPEN_ID_CONFLICTING_USER_ACCOUNT,
                                    new StringBuilder("Possible conflicting or stale account: ")
                                            .append(subUser.getName()).append(" User already has registered with a ")
                                            .append("different account: ").append(emailUser.getName())
                                            .append(" Delete or reset the sub on the old account.").toString());
                        }
                    }
                    // successful login.
                    return subUser.getName();
                }
            }
            // Reached whenever any of the id_token checks fails.
            throw new AuthenticationException(CommonErrorCode.OPEN_ID_FAILURE, "id_token verification failed");
        } catch (AuthenticationException e) {
            // if an Authentication error is already specified, propagate it, so that
            // the reason for the login fail is obvious to the user.
            throw e;
        } catch (Exception e) {
            // all non-auth exceptions are processed as indicating a non-matching user.
            throw new AuthenticationException(UserErrorCode.USER_OPEN_ID_USER_NOT_FOUND,
                    "No matching Tableau account could be found", e);
        }
    }

    /**
     * @param username of User to fetch
     * @return Local System User object if found, null otherwise.
     */
    private ISystemUser getSystemUserByUsername(String username) {
        UserIdentity identity = m_userService.resolveUserIdentity(username);

        return m_systemUserService.findSystemUserByDomainAndName(identity.getDomain(),
                identity.getUserName());
    }

    /**
     * Verifies the signature on the ID token and the contained claims against the local copy of the
     * issuer public key.
     * @param accessToken The parsed response from a access token request.
     * @return true if the idToken is properly verified, false otherwise.
     * @throws InvalidKeySpecException if the key specification is invalid.
     * @throws NoSuchAlgorithmException if our copy of the local rsa algorithm is faulty.
     * @throws ParseException if the IDToken json fails to be parsed.
     * @throws JOSEException if the copied keys do not have the proper format.
     */
    private boolean verifyIdToken(OIDCAccessTokenResponse accessToken) throws JOSEException,
            ParseException, NoSuchAlgorithmException, InvalidKeySpecException {
        // The signing key is chosen by the header's key id. A non-RSA key fails the cast below,
        // and the caller reports that as user not found.
        JWSHeader header = (JWSHeader) accessToken.getIDToken().getHeader();
        JWK jwk = m_openIDMetadataHandler.getKey(header.getKeyID());

        SignedJWT idToken = ((SignedJWT) (accessToken.getIDToken()));
        RSASSAVerifier verifier = new RSASSAVerifier(((RSAKey) jwk).toRSAPublicKey());
        // Checks run in the order signature, audience, issuer, expiry, and the first failure
        // returns false. Expiry must be strictly after the handler's current time.
        ReadOnlyJWTClaimsSet claims = idToken.getJWTClaimsSet();
        // and verify the signature in the jws
        if (verifier.verify(header, idToken.getSigningInput(), idToken.getSignature())) {
            // checks that the signature is valid and the audience matches our client id.
            if (claims.getAudience().contains(m_app.getString("vizportal.openid.client_id"))) {
                // check if the issuer that sent us the token is the same as the one in the receipt.
                if (claims.getIssuer().equals(m_openIDMetadataHandler.getProviderMetadata().getIssuer()
                        .toString())) {
                    // make sure that the token has not expired.
                    if (claims.getExpirationTime().after(m_openIDMetadataHandler.getCurrentTime().toDate())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * @return the secret credentials provided by the identity provider.
     */
    private ClientSecretBasic getClientSecret() {
        String clientId = m_app.getString("vizportal.openid.client_id");
        String clientSecret = m_app.getString("vizportal.openid.client_secret");

        // Only null is rejected; empty strings are passed on to the provider.
        if (clientId == null || clientSecret == null) {
            throw new AuthenticationException(UserErrorCode.USER_OPEN_ID_BAD_CONFIG,
                "OpenID Registration Variables are not set."
                 + "ClientID and Client Secret are not specified in config files");
        }
        return new ClientSecretBasic(new ClientID(clientId), new Secret(clientSecret));
    }

    /**
     * @param request Sends a HTTP request to the OP, using the connection timeouts set in the configuration.
     * @return a response from the request.
     */
    private HTTPResponse sendHttpRequest(HTTPRequest request) throws IOException {
        // Timeouts are read from configuration on every call, and send blocks up to those limits.
        request.setConnectTimeout(m_configurationSupportService.openIDConnectionTimeout());
        request.setReadTimeout(m_configurationSupportService.openIDReadTimeout());
        return request.send();
    }
}
