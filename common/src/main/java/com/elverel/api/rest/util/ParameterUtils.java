package com.elverel.api.rest.util;

import com.elverel.api.rest.IUserManagementRestApiService;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IUser;

import java.util.Map;

/**
 * Utility methods for getting or parsing parameters
 */
public final class ParameterUtils {

    /**
     * Extracts a Boolean parameter from the request parameters.  Throws an InvalidParameterException if the parameter
     * is in the request parameters, but has and invalid value.
     *
     * @param requestParams      The request parameters
     * @param parameterName      The name of the parameter we are looking for
     * @param defaultValue       The default Boolean value to use if the parameter is missing
     * @param invalidErrorCode   The error code to use if an invalid parameter value is found
     * @return                   The Boolean value of the parameter, or the default value if the parameter is missing
     */
    public static Boolean getBooleanParameter(Map<String, String> requestParams, String parameterName, boolean defaultValue, RestApiErrorCode invalidErrorCode) {
        // A key that is present with a null value reaches parseBooleanParameter and yields false
        // rather than the default.
        if (requestParams != null && requestParams.containsKey(parameterName)) {
            String value = requestParams.get(parameterName);
            Boolean returnVal = parseBooleanParameter(value);
            if (returnVal == null) {
                // CommonErrorCode.NONE stands in when the caller gives no error code.
                throw new InvalidParameterException(invalidErrorCode == null ? CommonErrorCode.NONE : invalidErrorCode,
                        String.format("Invalid value for the '%s' parameter given: '%s'", parameterName, value));
            }
            return returnVal;
        }
        return defaultValue;
    }

    /**
     * Returns false for null, true or false for a case-insensitive match, and null for anything
     * else so callers can tell an invalid value from a valid one.
     */
    public static Boolean parseBooleanParameter(String value) {
        if (value == null) {
            return false;
        }
        if (value.equalsIgnoreCase("true")) {
            return true;
        } else if (value.equalsIgnoreCase("false")) {
            return false;
        }
        return null;
    }

    public static IUser.SiteRole getSiteRole(String siteRoleParam) {
        if (siteRoleParam == null) {
            // Null and unrecognised site roles both map to the same error code.
            throw new InvalidParameterException(RestApiErrorCode.USER_INVALID_SITE_ROLE);
        }

        IUserManagementRestApiService.RestApiSiteRole restApiSiteRole = IUserManagementRestApiService.RestApiSiteRole.fromString(siteRoleParam);
        if (restApiSiteRole == null) {
            throw new InvalidParameterException(RestApiErrorCode.USER_INVALID_SITE_ROLE);
        }

        // Translates the REST API role name into the domain site role.
        return restApiSiteRole.getSiteRole();
    }
}
