/*
 * Calls a remote fulfillment service over HTTP to find or invite a site user, to check that the
 * service can be reached, and to post resource-change notifications. Each call adds the configured
 * service user, password and logical server instance id to the request. inviteSiteUser sends form
 * parameters and turns the service's JSON reply into an InviteSiteUserResult. Error codes in the
 * reply are mapped through ErrorCode to a result status and a log level. notifyResourceChange
 * posts JSON, and it logs failures instead of throwing them. The service password is always added
 * only after a request has been debug-logged, so it stays out of those log lines.
 */
package com.elverel.domain.online.services;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.elverel.core.util.JsonUtil;
import com.elverel.domain.exceptions.AuthenticationException;
import com.elverel.model.workgroup.ResourceChangeNotification;
import com.elverel.model.workgroup.auth.CreationContext;
import com.elverel.model.workgroup.auth.FindOrCreateResult;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class SaaSFulfillmentClient {
    public static final String SERVER_ID_KEY = "serverInstanceId";
    private static final String UNKNOWN_EMAIL = "unknown@unknown.com";
    private static final String UNKNOWN_DISPLAY_NAME = "unknown";

    /**
     * Maps each code string the service can return to the FindOrCreateResult status reported to
     * callers and to the level used when logging the failure. System, input and model errors are
     * logged at error level, and the rest at info.
     */
    private enum ErrorCode {
        SYSTEM_ERROR("000", FindOrCreateResult.Status.UNKNOWN, LogLevel.LEVEL_ERROR),
        INPUT_DATA_ERROR("111", FindOrCreateResult.Status.UNKNOWN, LogLevel.LEVEL_ERROR),
        SITE_ID("112", FindOrCreateResult.Status.UNKNOWN, LogLevel.LEVEL_INFO),
        SITE_NAME("113", FindOrCreateResult.Status.UNKNOWN, LogLevel.LEVEL_INFO),
        SITE_LOGIN_URL("114", FindOrCreateResult.Status.UNKNOWN, LogLevel.LEVEL_INFO),
        INVITEE_EMAIL("115", FindOrCreateResult.Status.INVALID_USER_NAME, LogLevel.LEVEL_INFO),
        INVITER_EMAIL("116", FindOrCreateResult.Status.UNKNOWN, LogLevel.LEVEL_INFO),
        INVITER_NAME("117", FindOrCreateResult.Status.UNKNOWN, LogLevel.LEVEL_INFO),
        /**
         * Used when inviteSiteUser remaps INVITER_NAME. It is also found directly if the service
         * ever returns the string "InvalidName".
         */
        INVITER_NAME_INVALID(
                "InvalidName", FindOrCreateResult.Status.INVALID_INVITER_NAME, LogLevel.LEVEL_INFO),
        MODEL_ERROR("ModelError", FindOrCreateResult.Status.UNKNOWN, LogLevel.LEVEL_ERROR);

        private final String m_code;
        private final FindOrCreateResult.Status m_status;
        private final LogLevel m_logLevel;

        private ErrorCode(String code, FindOrCreateResult.Status status, LogLevel logLevel) {
            m_code = code;
            m_status = status;
            m_logLevel = logLevel;
        }
    };

    /**
     * Filled by the instance initializer below, which runs on each construction before the
     * constructor body and puts every code string under its constant. The codes are distinct, so
     * putting them again leaves the same mapping.
     */
    private static Map<String, ErrorCode> s_errorsByCode = Maps.newHashMap();
    {
        for (ErrorCode ec : ErrorCode.values()) {
            s_errorsByCode.put(ec.m_code, ec);
        }
    }

    private final Log m_logger = LogFactory.getLog(getClass());

    private final JsonUtil m_jsonUtil;
    private final String m_baseUrl;
    private final String m_serviceUser;
    private final String m_servicePassword;
    private final String m_logicalServerInstanceId;
    private final RestTemplate m_rest;
    private final ObjectMapper m_objectMapper;

    public SaaSFulfillmentClient(String baseUrl, String serviceUser, String servicePassword,
                                 boolean allowNonHttps, String logicalServerInstanceId) {
        m_jsonUtil = new JsonUtil();
        m_objectMapper = new ObjectMapper();
        // With timestamps turned off, dates in serialized notifications are written as text
        // instead of epoch milliseconds.
        m_objectMapper.configure(SerializationConfig.Feature.WRITE_DATES_AS_TIMESTAMPS, false);

        // A null or blank base URL fails here with IllegalArgumentException before any field is
        // set.
        Preconditions.checkArgument(StringUtils.isNotBlank(baseUrl), "baseUrl must be defined");
        // The "https:" prefix check ignores case, so "HTTPS:" passes. When allowNonHttps is true
        // the check is skipped completely.
        if (!allowNonHttps && !baseUrl.toLowerCase().startsWith("https:")) {
            final String msg = String.format(
                    "the provided baseUrl (%s) is required to use https but does not",
                    baseUrl);
            throw new IllegalArgumentException(msg);
        }

        m_baseUrl = baseUrl;
        m_serviceUser = serviceUser;
        m_servicePassword = servicePassword;
        m_logicalServerInstanceId = logicalServerInstanceId;

        // One RestTemplate with default settings serves every call on this client. With the
        // default error handler, 4xx and 5xx replies come back as RestClientException.
        m_rest = new RestTemplate();
    }

    /**
     * Holds the outcome of an invite. On failure userId is null and errorMessage holds the
     * service's first error message. On success errorMessage is null.
     */
    public static class InviteSiteUserResult {
        private final FindOrCreateResult.Status m_status;
        private final String m_userId;
        private final String m_errorMessage;

        public InviteSiteUserResult(FindOrCreateResult.Status status, String userId,
                                    String errorMessage) {
            m_status = status;
            m_userId = userId;
            m_errorMessage = errorMessage;
        }

        public FindOrCreateResult.Status getStatus() {
            return m_status;
        }

        public String getUserId() {
            return m_userId;
        }

        public String getErrorMessage() { return m_errorMessage; }
    }

    /**
     * Gives back either a success status with an id, or a failure status with a message, and
     * throws AuthenticationException when the service cannot be reached, answers with something
     * other than 200 with a body, sends JSON that cannot be parsed, or reports success with a
     * blank user id. A failure reported in the JSON does not throw; it becomes a result whose
     * status comes from ErrorCode.
     */
    public InviteSiteUserResult inviteSiteUser(String email, CreationContext context) {
        Preconditions.checkArgument(!StringUtils.isBlank(email), "email is required");
        Preconditions.checkArgument(context != null, "context is required");

        // The endpoint name is appended with no separator, so the configured base URL must already
        // end with the path separator.
        final String url = new StringBuilder(m_baseUrl).append("inviteSiteUser").toString();
        // A missing or blank inviter email or display name is replaced with the fixed "unknown"
        // placeholders.
        final String inviterEmail = getValue(context.getInviter().getEmail(), UNKNOWN_EMAIL);
        final String inviterName = getValue(context.getInviter().getDisplayName(), UNKNOWN_DISPLAY_NAME);

        final MultiValueMap<String, String> paramsToPost = new LinkedMultiValueMap<String, String>();
        paramsToPost.add("_username", m_serviceUser);
        paramsToPost.add("inviteeEmail", email);
        paramsToPost.add("inviterEmail", inviterEmail);
        if (!inviterName.contains("@")) {
            // Inviter names that look like e-mail addresses are left out of the request.
            paramsToPost.add("inviterName", inviterName);
        }
        paramsToPost.add("serverSiteId", context.getSiteId());
        paramsToPost.add("serverSiteName", context.getSiteName());
        paramsToPost.add("serverSiteLoginUrl", context.getSiteLoginUrl());
        paramsToPost.add(SERVER_ID_KEY, m_logicalServerInstanceId);

        m_logger.debug(String.format("POSTing to inviteSiteUser parameters: %s", paramsToPost));

        // The password is added after the debug log above, so the logged parameters never hold it.
        paramsToPost.add("_password", m_servicePassword);

        final ResponseEntity<String> result;
        try {
            // A MultiValueMap of strings is sent as a form-encoded body by RestTemplate's default
            // converters.
            result = m_rest.postForEntity(url, paramsToPost, String.class);
            m_logger.debug(String.format("Obtained result from inviteSiteUser: %s", result));
        } catch (RestClientException e) {
            final String msg = String.format(
                    "problem communicating with SaaS Fulfillment service: %s", e.getMessage());
            m_logger.error(msg, e);
            throw new AuthenticationException(msg, e);
        }

        // 4xx and 5xx already throw inside postForEntity, so this check catches other statuses,
        // such as 204, or a 200 with no body.
        if (!HttpStatus.OK.equals(result.getStatusCode()) || !result.hasBody()) {
            m_logger.error(String.format("unable to call %s. HTTP code %d", url,
                    result.getStatusCode().value()));
            throw new AuthenticationException("unable to find or create user");
        }

        final String json = result.getBody();
        final JsonNode node;
        try {
            node = m_jsonUtil.getNode(json);
        } catch(Exception e) {
            m_logger.error(String.format("unable to parse response from %s. response body was %s", url, json));
            throw new AuthenticationException("unable to parse response from saas fulfillment service", e);
        }

        // When "result" is missing or not a boolean, getBooleanValue returns false, so such a
        // reply also goes down the failure path.
        if (!node.path("result").getBooleanValue()) {
            final JsonNode errors = node.path("errors");

            // Only the first error decides the status and the message returned. Every error is
            // still written to the log below.
            final String errorCodeString = node.path("errors").path(0).path("code").getTextValue();
            final String errorMessage = node.path("errors").path(0).path("message").getTextValue();
            // An unknown or missing code falls back to SYSTEM_ERROR. For example, "999" gives
            // status UNKNOWN and is logged at error level.
            ErrorCode errorCode = s_errorsByCode.get(errorCodeString);
            if (errorCode == null) {
                errorCode = ErrorCode.SYSTEM_ERROR;
            }

            // An inviter name error for a non-empty inviter name is reported as an invalid inviter name.
            if (errorCode == ErrorCode.INVITER_NAME && !inviterName.isEmpty()) {
                // For example, code "117" first maps to INVITER_NAME, and the inviter name is
                // never empty at this point, so it becomes INVITER_NAME_INVALID. The call then
                // returns INVALID_INVITER_NAME and logs at info.
                errorCode = ErrorCode.INVITER_NAME_INVALID;
            }
            final StringBuilder logString = new StringBuilder(String.format("failed authentication of user %s:", email));
            for (int i = 0; i < errors.size(); i++) {
                final JsonNode error = errors.path(i);
                logString.append(String.format(" Error-code %s: error code %s, message %s;", i, error.path("code").getTextValue(), error.path("message").getTextValue()));
            }
            log(m_logger, errorCode.m_logLevel, logString);
            return new InviteSiteUserResult(errorCode.m_status, null, errorMessage);
        }

        final JsonNode userNode = node.path("record");
        final String id = userNode.path("userUid").getTextValue();
        // A missing "userCreated" reads as false, so the user is reported as FOUND and not
        // CREATED.
        final boolean created = userNode.path("userCreated").getBooleanValue();

        if (StringUtils.isBlank(id)) {
            final String message = String.format(
                    "received blank user id from fulfillment service. json: %s", json);
            throw new AuthenticationException(message);
        }

        final FindOrCreateResult.Status status = created ?
                FindOrCreateResult.Status.CREATED : FindOrCreateResult.Status.FOUND;

        return new InviteSiteUserResult(status, id, null);
    }

    /**
     * Checks the service's test endpoint with the service credentials and returns true only for
     * HTTP 200. Connection problems and 4xx or 5xx replies reach the caller as RestClientException
     * and are not turned into false.
     */
    public boolean test() {
        final String url =
                new StringBuilder(m_baseUrl)
                        .append("test?_username={username}&_password={password}&")
                        .append(SERVER_ID_KEY).append("={logicalServerInstanceId}")
                        .toString();

        // The values fill the {username}, {password} and {logicalServerInstanceId} placeholders in
        // order, and RestTemplate URL-encodes them.
        final ResponseEntity<String> result = m_rest.getForEntity(url, String.class,
                m_serviceUser, m_servicePassword, m_logicalServerInstanceId);
        return HttpStatus.OK.equals(result.getStatusCode());
    }

    /**
     * Posts the notification as JSON. Nothing reaches the caller: failures in serializing,
     * sending, the reply's status or content type, or parsing are logged, and the method returns.
     */
    public void notifyResourceChange(ResourceChangeNotification resourceChangeNotification)  {
        // Changes the caller's object: the instance id is written onto it before it is serialized.
        resourceChangeNotification.setLogicalServerInstanceId(m_logicalServerInstanceId);

        final String url = new StringBuilder(m_baseUrl).append("resourceNotification/").toString();

        final HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // Here the credentials go in request headers, not form parameters as in inviteSiteUser.
        headers.set("X-Tableau-Auth-Username", m_serviceUser);

        final ResponseEntity<String> result;
        String requestJson = null;
        try {
            requestJson = m_objectMapper.writeValueAsString(resourceChangeNotification);
            m_logger.debug(String.format("Posting to %s the following headers: %s and the following JSON: %s", url, headers, requestJson));

            // The password header is set only after the debug line above, so that line logs the
            // headers without it.
            headers.set("X-Tableau-Auth-Password", m_servicePassword);
            final HttpEntity<String> requestEntity = new HttpEntity<String>(requestJson, headers);

            result = m_rest.postForEntity(url, requestEntity, String.class);
            m_logger.debug(String.format("Obtained result from notifyResourceChange: %s", result));
        } catch (RestClientException e) {
            // Keep the service password out of the log.
            headers.remove("X-Tableau-Auth-Password");
            // Because the password is set only after the debug line, if writing the JSON fails
            // with IOException the password was never added. The IOException branch logs only the
            // message.
            m_logger.info(String.format("Was going to post to %s the following headers: %s and the following JSON: %s",
                    url, headers, requestJson));
            final String msg = String.format(
                    "Problem communicating with SaaS Fulfillment service: %s", e.getMessage());
            m_logger.error(msg, e);
            return;
        } catch (IOException e) {
            final String msg = String.format(
                    "Problem communicating with SaaS Fulfillment service: %s", e.getMessage());
            m_logger.error(msg, e);
            return;
        }

        if (HttpStatus.OK != result.getStatusCode() || !result.hasBody()) {
            m_logger.error(String.format("Unable to successfully call %s. Got HTTP code %d", url, result.getStatusCode().value()));
            return;
        }

        final MediaType contentType = result.getHeaders().getContentType();
        // Only a reply whose content type equals application/json is parsed. Any other reply is
        // logged as unexpected and dropped.
        if (!contentType.equals(MediaType.APPLICATION_JSON)) {
            m_logger.error(String.format("Unexpected response from URL: %s with content-type: %s", url, contentType));
            return;
        }

        final String json = result.getBody();
        final JsonNode node;
        try {
            node = m_jsonUtil.getNode(json);
        } catch(Exception e) {
            m_logger.error(String.format("Unable to parse response from %s. response body was %s", url, json));
            return;
        }

        // A true "result" means the notification was accepted. A missing or false "result" goes on
        // to the error log.
        if (node.path("result").getBooleanValue()) {
            return;
        }

        final StringBuilder logString = new StringBuilder(String.format("Failed to post notification. "));
        final JsonNode errors = node.path("errors");
        for (int i = 0; i < errors.size(); i++) {
            final JsonNode error = errors.path(i);
            logString.append(String.format("Error-code %s: error code %s, message %s; ", i, error.path("code").getTextValue(), error.path("message").getTextValue()));
        }

        // The level comes from the first error's code, just as in inviteSiteUser. For example,
        // code "112" is logged at info.
        final ErrorCode errorCode = getErrorCode(node);
        log(m_logger, errorCode.m_logLevel, logString);
    }

    /**
     * Finds the ErrorCode for the first entry in "errors". Any code not found in s_errorsByCode
     * gives SYSTEM_ERROR.
     */
    private ErrorCode getErrorCode(JsonNode node) {
        final JsonNode errors = node.path("errors");
        if (errors == null) {
            return ErrorCode.SYSTEM_ERROR;
        }

        final JsonNode code = errors.path(0).path("code");
        if (code == null) {
            return ErrorCode.SYSTEM_ERROR;
        }

        ErrorCode errorCode = s_errorsByCode.get(code.getTextValue());
        if (errorCode == null) {
            return ErrorCode.SYSTEM_ERROR;
        }

        return errorCode;
    }

    private enum LogLevel {
        LEVEL_TRACE,
        LEVEL_DEBUG,
        LEVEL_INFO,
        LEVEL_WARN,
        LEVEL_ERROR,
        LEVEL_FATAL
    }

    /**
     * Sends the message to the Commons Logging method that matches the level. This lets each
     * ErrorCode choose its own log level.
     */
    private static void log(Log logger, LogLevel logLevel, Object message) {
        switch (logLevel) {
            case LEVEL_TRACE:
                logger.trace(message);
                break;
            case LEVEL_DEBUG:
                logger.debug(message);
                break;
            case LEVEL_INFO:
                logger.info(message);
                break;
            case LEVEL_WARN:
                logger.warn(message);
                break;
            case LEVEL_ERROR:
                logger.error(message);
                break;
            case LEVEL_FATAL:
                logger.fatal(message);
                break;
        }
    }

    /**
     * Returns the default for null, empty or whitespace-only values, and otherwise returns the
     * value unchanged.
     */
    private String getValue(String value, String defaultValue) {
        if (StringUtils.isBlank(value)) {
            return defaultValue;
        }
        return value;
    }
}
