package com.elverel.model.workgroup.service;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.NullArgumentException;

/**
 * Status of historical event execution.
 */
public final class HistoricalEventFailureStatus
{

    /**
     * Unique identifiers of the execution failure reason
     */
    public static enum FailureStatusCode
    {
        /** Unknown erroneous status. */
        UNKNOWN_ERROR(1000),
        /** Unknown erroneous status. */
        REMOTE_UNKNOWN_ERROR(1001),
        /** Connection to server has failed due to incorrect user password. */
        INCORRECT_PASSWORD(2000),
        /** Connection to server has failed due to incorrect user password. */
        REMOTE_INCORRECT_PASSWORD(2001),
        /** Connection to server has failed due to expired account password. */
        EXPIRED_PASSWORD(2100),
        /** Connection to server has failed due to expired account password. */
        REMOTE_EXPIRED_PASSWORD(2101),
        /** Registering access tokens has failed. */
        ACCESS_TOKEN_FAILURE(2200),
        /** Registering access tokens has failed. */
        REMOTE_ACCESS_TOKEN_FAILURE(2201),
        /** Arithmetic abort. */
        ARITMETIC_ABORT(2203),
        /** Arithmetic abort. */
        REMOTE_ARITMETIC_ABORT(2204),
        /** OAuth configuration error */
        OAUTH_CONFIGURATION_ERROR(2300),
        /** Generic connection failure. */
        CONNECTION_FAILURE(3000),
        /** Generic connection failure. */
        REMOTE_CONNECTION_FAILURE(3001),
        /** The schedule overlaps with another schedule */
        OVERLAPPING_SCHEDULES(4000),
        /** Invalid replication date. */
        INVALID_REPLICATION_DATE(5000),
        /** Invalid replication date. */
        REMOTE_INVALID_REPLICATION_DATE(5001),
        /** RDBMS server is unlicensed */
        UNLICENSED(5002),
        /** RDBMS server is unlicensed */
        REMOTE_UNLICENSED(5003),
        /** Generic user impersonation failure. */
        IMPERSONATION_FAILURE(5004),
        /** Generic user impersonation failure. */
        REMOTE_IMPERSONATION_FAILURE(5005),
        /** Insufficient system resources */
        INSUFFICIENT_RESOURCES(5006),
        /** Insufficient system resources */
        REMOTE_INSUFFICIENT_RESOURCES(5007),
        /** Invalid authorization specification */
        INVALID_AUTHORIZATION_SPECIFICATION(5008),
        /** Invalid authorization specification */
        REMOTE_INVALID_AUTHORIZATION_SPECIFICATION(5009),
        /** JavaScript function undefined */
        JS_FUNCTION_UNDEFINED(5010),
        /** JavaScript function undefined */
        REMOTE_JS_FUNCTION_UNDEFINED(5011),
        /** OEM binding failure */
        OEM_BINDING_FAILURE(5012),
        /** OEM binding failure */
        REMOTE_OEM_BINDING_FAILURE(5013),
        /** Canceled operation */
        OPERATION_CANCELED(5014),
        /** Canceled operation */
        REMOTE_OPERATION_CANCELED(5015),
        /** Required table is not found. */
        TABLE_NOT_FOUND(5016),
        /** Required table is not found. */
        REMOTE_TABLE_NOT_FOUND(5017),
        /** Tuple limit exceeded */
        TUPLE_LIMIT_EXCEEDED(5018),
        /** Tuple limit exceeded */
        REMOTE_TUPLE_LIMIT_EXCEEDED(5019),
        /** The requested resource was not found. */
        NOT_FOUND(5020),
        /** The requested resource was not found. */
        REMOTE_NOT_FOUND(5021),
        /** The specified operation is not supported. */
        UNSUPPORTED_OPERATION(5022),
        /** The specified operation is not supported. */
        REMOTE_UNSUPPORTED_OPERATION(5023),
        /** The specified operation is not supported on this platform. */
        UNSUPPORTED_PLATFORM(5024),
        /** The specified operation is not supported on this platform. */
        REMOTE_UNSUPPORTED_PLATFORM(5025),
        /** Received a request for an unknown column. */
        UNKNOWN_COLUMN(5026),
        /** Received a request for an unknown column. */
        REMOTE_UNKNOWN_COLUMN(5027),
        /** Query compilation failed. */
        QUERY_COMPILATION(5028),
        /** Query compilation failed. */
        REMOTE_QUERY_COMPILATION(5029),
        /** OAuth authentication failure. */
        OAUTH_FAILURE(5030),
        /** OAuth authentication failure. */
        REMOTE_OAUTH_FAILURE(5031),
        /** Row size limit exceeded. */
        ROW_SIZE_LIMIT(5032),
        /** Row size limit exceeded. */
        REMOTE_ROW_SIZE_LIMIT(5033),
        /** The requested table/view schema has changed. */
        SCHEMA_CHANGED(5034),
        /** The requested table/view schema has changed. */
        REMOTE_SCHEMA_CHANGED(5035),
        /** Maximum naming tries exhausted. */
        MAX_NAMING_TRIES_EXHAUSTED(5036),
        /** Maximum naming tries exhausted. */
        REMOTE_MAX_NAMING_TRIES_EXHAUSTED(5037),
        /** Url denied. */
        URL_DENIED(5038),
        /** Url denied. */
        REMOTE_URL_DENIED(5039),
        /** Generic permissions failure. */
        INSUFFICIENT_PERMISSIONS(6000),
        /** Generic permissions failure. */
        REMOTE_INSUFFICIENT_PERMISSIONS(6001),
        /** A needed driver is unavailable on the server. */
        NO_DRIVER(7000),
        /** A needed driver is unavailable on the remote server. */
        REMOTE_NO_DRIVER(7001),
        /** The job failed. */
        HISTORICAL_JOB_FAILURE(8000),
        /** The job failed. */
        REMOTE_HISTORICAL_JOB_FAILURE(8001),
        /** A connectionless workbook failed. */
        CONNECTIONLESS_WORKBOOK_ERROR(10000);

        /** mapping the numeric id to enum */
        private static Map<Integer, FailureStatusCode> s_lookup = new HashMap<Integer, FailureStatusCode>();

        static {
            // Ids must be unique across constants; a duplicate would be overwritten here and
            // getById would return only the later constant.
            for(FailureStatusCode s : FailureStatusCode.values()) {
                s_lookup.put(s.getId(), s);
            }
        }

        /** Unique identifier of the status code. */
        private final int m_id;

        /** @param id Unique identifier of the status code. */
        FailureStatusCode(final int id)
        {
            m_id = id;
        }

        /**
         * @return Unique identifier of the status code.
         */
        public int getId()
        {
            return m_id;
        }

        /**
         * Static method to get a StatusCode by its id
         * @param id unique identifier of the status code
         * @return Status code.
         */
        public static FailureStatusCode getById(final int id)
        {
            // The explicit check turns an unknown id into an exception instead of returning null
            // from the map.
            if (!s_lookup.containsKey(id))
            {
                throw new IllegalArgumentException("Unknown id: " + id);
            }
            return s_lookup.get(id);
        }
    }

    /**
     * These tokens define the persisted details format, shared by parseDetails and getDetails;
     * changing them breaks reading stored details.
     */
    private static final String CODE_START_TOKEN = "status code = ";
    private static final String CODE_END_TOKEN = ", ";

    /** Identifier of the status code. */
    private FailureStatusCode m_statusCode;
    /** Error message which can be displayed to end user. */
    private String m_message;

    /**
     * Constructs execution status.
     * @param statusCode Status code.
     * @param message Error message which can be displayed to end user.
     */
    private HistoricalEventFailureStatus(final int statusCode, final String message)
    {
        // Unknown numeric codes throw IllegalArgumentException here, so parsing never yields a
        // status with a null code.
        this(FailureStatusCode.getById(statusCode), message);
    }

    /**
     * Constructs execution status.
     * @param statusCode Status code.
     * @param message Error message which can be displayed to end user.
     */
    public HistoricalEventFailureStatus(final FailureStatusCode statusCode, final String message)
    {
        // Only the message is checked; a null FailureStatusCode passed to this public constructor
        // is accepted, and getDetails would then throw.
        if (message == null)
        {
            throw new NullArgumentException("message");
        }
        m_message = message;
        m_statusCode = statusCode;
    }

    /**
     * @return Status code.
     */
    public FailureStatusCode getStatusCode()
    {
        return m_statusCode;
    }

    /**
     * @return Error message which can be displayed to end user.
     */
    public String getMessage()
    {
        return m_message;
    }

    /**
     * Parses details string and generates valid historical event execution status.
     * @param details Details of the failure as returned by historical event data
     * access object.
     * @return Historical event execution failure status.
     */
    public static HistoricalEventFailureStatus parseDetails(final String details)
    {
        // The pattern is anchored at the start and needs digits then a comma and space; the rest
        // of the string, possibly empty, becomes the message. For example "status code = 2000, Bad
        // password" gives code 2000 and message "Bad password". The tokens hold no regex
        // metacharacters, so they are inserted unquoted.
        final Pattern pattern = Pattern.compile(String.format("^%s(\\d+)%s(.*)",
                CODE_START_TOKEN, CODE_END_TOKEN));
        // A null details string throws NullPointerException here rather than the format exception
        // below.
        final Matcher matcher = pattern.matcher(details);
        if (!matcher.find())
        {
            throw new IllegalArgumentException("Invalid details format: " + details);
        }

        // Digits too long for an int make parseInt throw NumberFormatException; a known-format but
        // unlisted code throws from getById. The dot does not match line terminators, so a message
        // spanning lines is cut at the first one.
        return new HistoricalEventFailureStatus(Integer.parseInt(matcher.group(1)), matcher.group(2));
    }

    /**
     * @return Execution status details returned by the historical event data object.
     */
    public String getDetails()
    {
        // Produces the exact form parseDetails reads back, e.g. code 3000 with message "Timeout"
        // gives "status code = 3000, Timeout", so the two round-trip for single-line messages.
        return String.format("%s%d%s%s",
                CODE_START_TOKEN, m_statusCode.getId(), CODE_END_TOKEN, m_message);
    }
}
