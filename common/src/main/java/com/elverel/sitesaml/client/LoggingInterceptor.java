package com.elverel.sitesaml.client;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.commons.logging.Log;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMessage;
import org.springframework.http.HttpRequest;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.FileCopyUtils;

/**
 * Interceptor for templates used in {@link UserConfigurationClient} and
 * {@link SiteConfigurationClient}. Logs request and response details to m_log,
 * if enabled.
 */
public class LoggingInterceptor implements ClientHttpRequestInterceptor {
    private final Log m_log;

    /**
     * Definition of the levels used for logging to the log. The mapping onto
     * regular Commons log levels is as follows:
     * <ul>
     * <li>{@link #DEBUG} maps onto {@link Log#debug(Object)}
     * <li>{@link #INFO} maps onto {@link Log#info(Object)}
     * <li>{@link #ERROR} maps onto {@link Log#error(Object)}
     * </ul>
     */
    protected static enum LogLevel {
        /**
         * The request is logged using
         * {@link org.apache.commons.logging.Log#debug(Object)}, including the
         * request and response bodies.
         */
        DEBUG,
        /**
         * The request is logged using
         * {@link org.apache.commons.logging.Log#info(Object)}, with the request
         * and response bodies omitted.
         */
        INFO,
        /**
         * The request is logged using
         * {@link org.apache.commons.logging.Log#error(Object)}, including the
         * request and response bodies.
         */
        ERROR
    }

    /**
     * Constructor
     *
     * @param log
     *            The log that will be used to log request and response details
     *            when enabled.
     */
    public LoggingInterceptor(Log log) {
        m_log = log;
    }

    /**
     * Log request and response details (if enabled).
     */
    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body,
            ClientHttpRequestExecution execution) throws IOException {
        // Stays null if execute throws, so the logging path below must accept a missing response.
        ClientHttpResponse response = null;
        // Captured before execution so the logged duration covers the whole exchange, including a
        // failed one.
        long startTimeMillis = System.currentTimeMillis();
        try {
            response = execution.execute(request, body);
            logResponse(request, body, startTimeMillis, response, null);
            return response;
        } catch (IOException ioException) {
            // Logged before rethrowing so failures are recorded even though the caller still sees
            // the original exception.
            logResponse(request, body, startTimeMillis, response, ioException);
            throw ioException;
        }
    }

    /**
     * Determines the {@link LogLevel} to use when logging given request
     * processing details.
     *
     * @param response
     *            The response object.
     * @param ioException
     *            The exception that occurred during processing. May be null.
     * @return The appropriate {@link LogLevel}
     * @throws IOException
     */
    private LogLevel getLogLevel(ClientHttpResponse response,
            IOException ioException) throws IOException {
        // The exception check must come first: when execution failed, response is null and the
        // status checks below would dereference it.
        if (ioException != null) {
            return LogLevel.ERROR; // an exception occurred
        } else if (response.getStatusCode().is4xxClientError()
                || response.getStatusCode().is5xxServerError()) {
            // Any 4xx or 5xx status is logged as an error with bodies, whatever level the log is
            // set to.
            return LogLevel.ERROR; // response contained an error condition; log
                                   // as error
        } else if (m_log.isTraceEnabled() || m_log.isDebugEnabled()) {
            return LogLevel.DEBUG;
        } else {
            return LogLevel.INFO;
        }
    }

    /**
     * Logs request and response details.
     *
     * @param request
     *            The request to log.
     * @param body
     *            Body included with request.
     * @param startTimeMillis
     *            The time that we started processing the request.
     * @param response
     *            The response to log.
     * @param ioException
     *            IO exception encountered during processing. May be null.
     * @throws IOException
     */
    private void logResponse(HttpRequest request, byte[] body,
            long startTimeMillis, ClientHttpResponse response,
            IOException ioException) throws IOException {
        // The level is chosen first because it decides whether getMessage reads and includes the
        // bodies.
        LogLevel logLevel = getLogLevel(response, ioException);
        String message = getMessage(request, body, startTimeMillis, response,
                ioException, logLevel);

        switch (logLevel) {
        case DEBUG:
            // ioException is null on success, so only failed exchanges carry a stack trace.
            m_log.debug(message, ioException);
            break;
        case INFO:
            m_log.info(message, ioException);
            break;
        case ERROR:
            m_log.error(message, ioException);
            break;
        default: /* do nothing */
        }
    }

    /**
     * Construct a message representing the processed request.
     * @param request The client-side request.
     * @param body The request body.
     * @param startTimeMillis Millisecond start-time of the request.
     * @param response Server-side response to the request or null if we didn't get one.
     * @param ioException The IO exception encountered while processing the request (may be null).
     * @param logLevel The logging level being used.
     * @return A message representing the processed request.
     * @throws IOException
     */
    private String getMessage(HttpRequest request, byte[] body,
            long startTimeMillis, ClientHttpResponse response,
            IOException ioException, LogLevel logLevel) throws IOException {
        String method = request.getMethod().name();
        String endPoint = request.getURI().toString();

        String requestBody = "<omitted>";
        // Measured when the message is built, after the response arrived. For example, a start of
        // 1000 and a current time of 1250 gives "250ms".
        String requestDuration = Long.toString(System.currentTimeMillis()
                - startTimeMillis) + "ms";
        // Left empty when no response was received, which keeps the same number of comma-separated
        // fields.
        String statusCode = (response == null) ? ""
                : Integer.toString(response.getStatusCode().value());
        String responseBody = "<omitted>";
        // Empty on success, so the last field of the message is blank.
        String message = (ioException == null) ? "" : ioException.getMessage();

        // If we're logging at the ERROR or DEBUG levels we include the request
        // and response bodies.
        if (logLevel == LogLevel.ERROR || logLevel == LogLevel.DEBUG) {
            requestBody = new String(body, getCharset(request));
            responseBody = new String(getResponseBody(response),
                    getCharset(response));
        }

        // Fields are joined with bare commas and no escaping, so a body or URI that contains
        // commas makes the line ambiguous to split.
        String logMessage = method + ',' + endPoint + ',' + requestBody + ','
                + requestDuration + ',' + statusCode + ',' + responseBody + ','
                + message;

        return logMessage;
    }

    /**
     * Extracts the response body from the given response. If the body has an
     * issue being extracted, an empty byte[] is returned.
     *
     * @param response
     *            The response to get the body from, can be null.
     * @return The body's contents or an empty byte[], never null.
     */
    private byte[] getResponseBody(final ClientHttpResponse response) {
        // There is no response when execution threw, so an empty body is logged instead.
        if (response == null) {
            return new byte[] {};
        }

        try {
            InputStream inputStream = response.getBody();
            if (inputStream != null) {
                return FileCopyUtils.copyToByteArray(inputStream);
            }
        } catch (IOException ex) {
            // Ignore
        }
        return new byte[] {};
    }

    /**
     * Returns the charset encoding of the content.
     *
     * @param message
     *            The HTTP message, request or response.
     * @return The charset encoding of an HTTP message. If there is an issue
     *         obtaining the charset, the default is returned.
     */
    private Charset getCharset(HttpMessage message) {
        // The default JVM charset is the fallback whenever the message, its Content-Type or its
        // charset parameter is missing.
        if (message == null) {
            return Charset.defaultCharset();
        }

        HttpHeaders httpHeaders = message.getHeaders();
        MediaType mediaType = httpHeaders.getContentType();

        if (mediaType == null) {
            return Charset.defaultCharset();
        }

        Charset characterSet = mediaType.getCharSet();
        if (characterSet == null) {
            return Charset.defaultCharset();
        }

        return characterSet;
    }
}
