/*
 * Talks to a remote SSO service over HTTP for one service account, whose user name and password go
 * with every request. The constructor builds all endpoint URLs from one base URL. authenticate,
 * delete and register post form fields through doPost, while user lookup and test send GET
 * requests built from URI templates. Each JSON reply goes through parseJson, and when its "result"
 * flag is true its "record" is turned into an AuthUser by parseUser. doPost turns transport errors
 * and non-200 replies into AuthenticationException, as parseJson does for bodies it cannot parse
 * and parseUser for blank ids or e-mails.
 */
package com.elverel.domain.online.services;

import com.google.common.base.Preconditions;
import com.elverel.core.util.JsonUtil;
import com.elverel.domain.exceptions.AuthenticationException;
import com.elverel.model.workgroup.auth.AuthResult;
import com.elverel.model.workgroup.auth.AuthUser;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.StopWatch;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.JsonNode;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/** 
 * 
 * Client for interacting with a Tableau SSO service.
 */
public class TableauSSOClient {
	
	private final Log m_logger = LogFactory.getLog(getClass());
	/**
	 * Endpoint URLs keyed by name ("base", "login", "getProfile", "test", "register", "delete"),
	 * filled once in the constructor and only read afterwards.
	 */
	private final Map<String, String> m_urls = new HashMap<String, String>();
	
	private final RestTemplate m_rest;
	private final String m_serviceUser;
	private final String m_servicePassword;
	private final JsonUtil m_jsonUtil = new JsonUtil();
	
	/**
	 * Codes read from errors[0].code on a failed login: authenticate maps 101 and 102 to INVALID,
	 * 103 and 104 to ACCOUNT_LOCKOUT, and anything else to UNKNOWN.
	 */
	private static final String EC_BAD_PASSWORD = "101";
	private static final String EC_UNKNOWN_USER = "102";
	private static final String EC_USER_INACTIVE = "103";
	private static final String EC_USER_LOCKED_OUT = "104";
	
	/**
	 * Which profile field getProfile matches on; getKey supplies the value of the key query
	 * parameter.
	 */
	private enum LookupKey {
		EMAIL("email"), UID("uid");
		
		private final String m_key;
		
		private LookupKey(String key) {
			m_key = key;
		}
		
		public String getKey() {
			return m_key;
		}
	}

	/** 
	 * Create a new SSO client configured as specified.
	 *
	 * @param baseSSOUrl	The base URL for the SSO service. E.g. https://<host>/tabsso/
	 * @param serviceUser	The SSO service account user name
	 * @param servicePassword	The SSO service account password
	 * @param allowNonHttps If true, allow connections to an SSO service available through HTTP instead of HTTPS
	 */
	public TableauSSOClient(String baseSSOUrl, String serviceUser, String servicePassword, boolean allowNonHttps) {
		// A blank base URL is rejected here, before the scheme check would call toLowerCase on
		// null.
		Preconditions.checkArgument(StringUtils.isNotBlank(baseSSOUrl), "baseSSOUrl must be defined");
		
		if (!allowNonHttps && !baseSSOUrl.toLowerCase().startsWith("https:")) {
			String msg = String.format("the provided baseSSOUrl (%s) is required to use https but does not", baseSSOUrl);
			throw new IllegalArgumentException(msg);
		}

		// define the various endpoints
		m_urls.put("base", baseSSOUrl);
		m_urls.put("login", baseSSOUrl + "login");
		// The brace placeholders are URI template variables, filled in order from the Object[]
		// passed to getForEntity in lookupUser and test.
		m_urls.put("getProfile", baseSSOUrl + "getProfile?_username={username}&_password={password}&key={key}&value={value}");
		m_urls.put("test", baseSSOUrl + "test?_username={username}&_password={password}");
		m_urls.put("register", baseSSOUrl + "register");
		m_urls.put("delete", baseSSOUrl + "delete");
		
		m_serviceUser = serviceUser;
		m_servicePassword = servicePassword;
		// One default RestTemplate per client, shared by all its calls.
		m_rest = new RestTemplate();
	}
	
	/** 
	 * Authenticate the given credentials.
	 *
	 * @param name
	 * @param password
	 * @return a AuthResult regardless of success or failure
	 */
	public AuthResult authenticate(String name, String password) {
		String url = m_urls.get("login");
		// Service-account credentials go in _username and _password, the user's own in email and
		// password; RestTemplate sends a MultiValueMap body as form fields.
		MultiValueMap<String, String> paramsToPost = new LinkedMultiValueMap<String, String>();
		paramsToPost.add("_username", m_serviceUser);
		paramsToPost.add("_password", m_servicePassword);
		paramsToPost.add("email", name);
		paramsToPost.add("password", password);
		String json = doPost(url, paramsToPost, "authenticate user");
		
		JsonNode node = parseJson(json, "authenticate user");
		
		// A missing or non-boolean "result" reads as false, so an unexpected reply takes the
		// failure branch.
		if (node.path("result").getBooleanValue()) {
			// successful login
			JsonNode userNode = node.path("record");
			AuthUser user = parseUser(json, userNode);
			if (m_logger.isDebugEnabled()) m_logger.debug(String.format("successful authentication of user %s", user));
			
			return new AuthResult(user, AuthResult.Status.SUCCESS);
		} else {
			// path() never returns null, so an absent errors array or code only yields a null
			// errorCode, which falls through to UNKNOWN.
			String errorCode = node.path("errors").path(0).path("code").getTextValue();
			if (m_logger.isDebugEnabled()) m_logger.debug(String.format("failed authentication of user %s with error code %s", name, errorCode));
			
			// 101 -- bad password, 102 -- unknown user, 103 -- user inactive, 104 -- user locked out
			if (EC_BAD_PASSWORD.equals(errorCode) || EC_UNKNOWN_USER.equals(errorCode)) {
				return new AuthResult(null, AuthResult.Status.INVALID);
			} else if (EC_USER_INACTIVE.equals(errorCode) || EC_USER_LOCKED_OUT.equals(errorCode)) {
				return new AuthResult(null, AuthResult.Status.ACCOUNT_LOCKOUT);
			} else {
				// TODO anything more specific?
				return new AuthResult(null, AuthResult.Status.UNKNOWN);
			}
		}
	}

	/**
	 * Any parse failure is logged with the raw body and actionName, then rethrown as
	 * AuthenticationException.
	 */
	private JsonNode parseJson(String json, String actionName) {
		try {
			return m_jsonUtil.getNode(json);
		} catch (Exception e) {
			m_logger.error(String.format("unable to parse response from SSO for %s. response body was %s", actionName, json));
			throw new AuthenticationException("unable to parse response from SSO service", e);
		} 
	}
	
	/**
	 * Posts the form and returns the body of a 200 reply; actionName only feeds the failure
	 * message.
	 */
	private String doPost(String url, MultiValueMap<String, String> paramsToPost, final String actionName) {
		
		StopWatch timer = new StopWatch();
		timer.start();
		
		ResponseEntity<String> result;
		try {
			result = m_rest.postForEntity(url, 
					paramsToPost,
					String.class);
		} catch (RestClientException e) {
			String msg = String.format("problem communicating with SSO service: %s", e.getMessage());
			m_logger.error(msg, e);
			throw new AuthenticationException(msg, e);
		} finally {
			// Runs in finally, so the elapsed time is logged for failed calls as well as
			// successful ones.
			String msg = String.format("Receiving a response from SSO service (%s) took %d ms", url, timer.getTime());
			m_logger.info(msg);
		}
		// A 200 with an empty body is treated like any other failing status.
		if (HttpStatus.OK.equals(result.getStatusCode()) && result.hasBody()) {
			String json = result.getBody();
			return json;
		}
		m_logger.warn(String.format("unable to post to URL %s. HTTP code %d", url, result.getStatusCode().value()));
		throw new AuthenticationException("unable to " + actionName);
	}
	
	/** 
	 * Look up a user by e-mail.
	 *
	 * @param name	The e-mail address of the user to lookup
	 * @return AuthUser or null if no user was found
	 */
	public AuthUser lookupUserByName(String name) {
		return lookupUser(LookupKey.EMAIL, name);
	}

	/** Same as {@link #lookupUserByName(String)} but by ID */
	public AuthUser lookupUserById(String id) {
		return lookupUser(LookupKey.UID, id);
	}
	
	/**
	 * Fills the getProfile template with service user, password, lookup key and value, in that
	 * order.
	 */
	private AuthUser lookupUser(LookupKey key, String value) {
		ResponseEntity<String> result = m_rest.getForEntity(
				m_urls.get("getProfile"), 
				String.class,
				new Object[] {m_serviceUser, m_servicePassword, key.getKey(), value});
		if (HttpStatus.OK.equals(result.getStatusCode()) && result.hasBody()) {
			
			String json = result.getBody();
			JsonNode node = parseJson(json, "lookup user");
			// A 200 reply whose result is false or missing means no match, returned as null rather
			// than thrown.
			if (!node.path("result").getBooleanValue()) {
				// no such user
				return null;
			} else {
				JsonNode userNode = node.path("record");
				return parseUser(json, userNode);
			}
		} else {
			m_logger.error(String.format("unable to query SSO for user. HTTP code %d", result.getStatusCode().value()));
			throw new AuthenticationException("unable to successfully query for a user");
		}
	}
	
	/**
	 * Requires a non-blank uid and email; the whole reply is passed in only so the exception
	 * message can include it.
	 */
	private AuthUser parseUser(String json, JsonNode userNode) {
		
		String id = userNode.path("uid").getTextValue();
		String email = userNode.path("email").getTextValue();
		
		if (StringUtils.isBlank(id)) {
			throw new AuthenticationException(String.format("received blank user id from SSO. json: %s", json));
		}
		
		if (StringUtils.isBlank(email)) {
			throw new AuthenticationException(String.format("received blank user email from SSO. json: %s", json));
		}
		
		String firstName = userNode.path("firstname").getTextValue();
		String lastName = userNode.path("lastname").getTextValue();
		
		// construct a display name from the first and last names
		String displayName = StringUtils.join(new String[] {firstName, lastName}, " ").trim();
		return new AuthUser(id, email, displayName, email);
	}

	/** 
	 * Check whether this client and service are configured and responding as expected.
	 *
	 * @return true if all is good
	 */
	public boolean test() {
		// Only the status code is checked; the body is ignored.
		ResponseEntity<String> result = m_rest.getForEntity(m_urls.get("test"), String.class, new Object[] {m_serviceUser, m_servicePassword});
		return HttpStatus.OK.equals(result.getStatusCode());
	}

	/** 
	 * Delete a user
	 *
	 * @return true if operation succeeds 
	 */
	public boolean delete(String id) {
		String url = m_urls.get("delete");
		MultiValueMap<String, String> paramsToPost = new LinkedMultiValueMap<String, String>();
		paramsToPost.add("_username", m_serviceUser);
		paramsToPost.add("_password", m_servicePassword);
		paramsToPost.add("uid", id);
		String json = doPost(url, paramsToPost, "delete user");
		
		JsonNode node = parseJson(json, "delete user");
		
		// The reply's result flag is returned as is, and a missing flag counts as failure.
		boolean success = node.path("result").getBooleanValue();
		if (m_logger.isDebugEnabled()) m_logger.debug(String.format("deletion of user %s: %b", id, success));
		return success;
	}
	
	public boolean register(String firstname, String lastname, String email, String password) {
		String url = m_urls.get("register");
		MultiValueMap<String, String> paramsToPost = new LinkedMultiValueMap<String, String>();
		paramsToPost.add("_username", m_serviceUser);
		paramsToPost.add("_password", m_servicePassword);
		paramsToPost.add("firstname", firstname);
		paramsToPost.add("lastname", lastname);
		paramsToPost.add("email", email);
		paramsToPost.add("password", password);
		String json = doPost(url, paramsToPost, "register user");
		
		JsonNode node = parseJson(json, "register user");
		
		// As in delete, the result flag decides success, while transport and parse problems still
		// throw from doPost or parseJson.
		boolean success = node.path("result").getBooleanValue();
		if (m_logger.isDebugEnabled()) m_logger.debug(String.format("registration of user %s: %b", email, success));
		return success;
	}
}
