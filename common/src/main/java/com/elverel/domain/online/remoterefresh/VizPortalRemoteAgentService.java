/*
 * Sends datasource refresh-property and remote-agent requests to two remote services over HTTP
 * using Thrift's JSON protocol, and turns the replies into domain objects. Each public call builds
 * a Thrift request carrying fresh request info and the caller's session id, opens a new service
 * client on the shared pooled HTTP client for that service, logs the response info, and wraps the
 * returned records. Each update operation goes through one private helper that fills in the common
 * request fields. Any Thrift failure is logged and rethrown as an unchecked exception, mapped to a
 * domain exception by error category when it is a ServiceException.
 */
package com.elverel.domain.online.remoterefresh;

import com.elverel.core.configuration.IApp;
import com.elverel.datasourcerefresh.DatasourceRefreshProperties;
import com.elverel.datasourcerefresh.DatasourceRefreshSchedule;
import com.elverel.datasourcerefresh.GetDatasourceRefreshPropertiesRequest;
import com.elverel.datasourcerefresh.GetDatasourceRefreshPropertiesResponse;
import com.elverel.datasourcerefresh.ListDatasourceRefreshPropertiesRequest;
import com.elverel.datasourcerefresh.ListDatasourceRefreshPropertiesResponse;
import com.elverel.datasourcerefresh.UpdateDatasourceRefreshPropertiesRequest;
import com.elverel.datasourcerefresh.UpdateDatasourceRefreshPropertiesResponse;
import com.elverel.domain.content.DatasourceRefreshMode;
import com.elverel.domain.content.ExtractRefreshType;
import com.elverel.domain.exceptions.AuthenticationException;
import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.remoterefresh.IDatasourceRemoteRefreshProperties;
import com.elverel.domain.remoterefresh.IDatasourceRemoteRefreshSchedule;
import com.elverel.domain.remoterefresh.IRemoteAgent;
import com.elverel.domain.remoterefresh.IVizPortalRemoteAgentService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.remoteagents.ListAgentsRequest;
import com.elverel.remoteagents.ListAgentsResponse;
import com.elverel.remoteagents.RemoveAgentRequest;
import com.elverel.remoteagents.RemoveAgentResponse;
import com.elverel.services.thrift.ServiceException;
import com.elverel.services.thrift.ServiceRequestInfo;
import com.elverel.services.thrift.ServiceResponseInfo;
import com.elverel.services.thrift.TableauServerAuth;
import com.elverel.services.thrift.ThriftUtils;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TJSONProtocol;
import org.apache.thrift.transport.THttpClient;
import org.apache.thrift.transport.TTransportException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Service for accessing the remote agent and datasource refresh properties services.
 */
@Service
@Lazy
final class VizPortalRemoteAgentService implements IVizPortalRemoteAgentService, Closeable {
    /**
     * Shared by all instances; receives request info, response info and error details.
     */
    private static final Log LOGGER = LogFactory.getLog(VizPortalRemoteAgentService.class);

    /**
     * Base URL of the datasource refresh properties service; null when the configuration has no
     * "datasourceRefreshProperties.url" key.
     */
    private final String m_datasourceRefreshPropertiesServiceUrl;
    /**
     * Pooled HTTP client reused by every datasource-refresh call; each call opens its own Thrift
     * transport on top of it.
     */
    private final CloseableHttpClient m_datasourceRefreshPropertiesServiceHttpClient;
    /**
     * Base URL of the remote agent service; null when "remoteAgentService.url" is not configured.
     */
    private final String m_remoteAgentServiceUrl;
    /**
     * Pooled HTTP client reused by every remote-agent call; it is released only by close().
     */
    private final CloseableHttpClient m_remoteAgentServiceHttpClient;

    /**
     * Reads every setting once at construction, so configuration changes take effect only when a
     * new instance is created.
     */
    @Autowired
    public VizPortalRemoteAgentService(IApp app) {
        // Checks for the key first, so a missing setting leaves the field null instead of failing
        // here.
        m_datasourceRefreshPropertiesServiceUrl = app.getProperties().containsKey("datasourceRefreshProperties.url")
                ? app.getString("datasourceRefreshProperties.url")
                : null;
        m_remoteAgentServiceUrl = app.getProperties().containsKey("remoteAgentService.url")
                ? app.getString("remoteAgentService.url")
                : null;

        // The pool size defaults to 1 when "datasourceRefreshProperties.maxConnections" is absent,
        // so calls to this service then share a single connection.
        m_datasourceRefreshPropertiesServiceHttpClient = createHttpClient(
                app.getProperties().containsKey("datasourceRefreshProperties.maxConnections")
                        ? app.getInt("datasourceRefreshProperties.maxConnections")
                        : 1);
        // Same defaulting as above: the remote agent pool allows one connection unless
        // "remoteAgentService.maxConnections" is set.
        m_remoteAgentServiceHttpClient = createHttpClient(
            app.getProperties().containsKey("remoteAgentService.maxConnections")
                ? app.getInt("remoteAgentService.maxConnections")
                : 1);
    }

    /**
     * Closes both HTTP clients and their connection pools; the service must not be used after
     * this.
     */
    @Override
    public void close() throws IOException {
        m_datasourceRefreshPropertiesServiceHttpClient.close();
        // Not reached if closing the first client throws, because the IOException propagates
        // straight away.
        m_remoteAgentServiceHttpClient.close();
    }

    /**
     * Makes one remote get call and returns only the schedules from the wrapped properties.
     */
    @Override
    public List<IDatasourceRemoteRefreshSchedule> getDatasourceRemoteRefreshSchedules(
            IAuthenticatedUser user, String datasourceUri) {
        // The returned list comes from the wrapper, so the caller gets whatever list type
        // DatasourceRemoteRefreshProperties provides.
        return getDatasourceRefreshProperties(user, datasourceUri).getRefreshSchedules();
    }

    @Override
    public IDatasourceRemoteRefreshProperties getDatasourceRefreshProperties(
            IAuthenticatedUser user, String datasourceUri) {
        // The request carries fresh request info, the session id of the user and the datasource
        // URI.
        final GetDatasourceRefreshPropertiesRequest request = new GetDatasourceRefreshPropertiesRequest()
                .setInfo(getRequestInfo()).setAuth(getAuth(user)).setDatasourceUri(datasourceUri);

        try {
            // A new Thrift client is created for this single call, on top of the shared pooled
            // HTTP client.
            final GetDatasourceRefreshPropertiesResponse response =
                    getDatasourceRefreshPropertiesServiceClient().get(request);
            // Response info is logged only after a successful call; failures are logged in
            // translateException.
            log(response.getInfo());
            return new DatasourceRemoteRefreshProperties(response.getRefreshProperties());
        } catch (TException e) {
            // Checked TException becomes an unchecked exception, so callers never see Thrift
            // exception types.
            throw translateException(e);
        }
    }

    /**
     * The time zone id goes to the service as its default time zone.
     */
    @Override
    public List<IDatasourceRemoteRefreshProperties> getRemoteAgentDatasources(
            IAuthenticatedUser user, String remoteAgentName, String timeZoneId) {
        final ListDatasourceRefreshPropertiesRequest getDatasourcesRequest =
                new ListDatasourceRefreshPropertiesRequest()
                        .setInfo(getRequestInfo())
                        .setAuth(getAuth(user))
                        .setRemoteAgentName(remoteAgentName)
                        .setDefaultTimeZoneId(timeZoneId);
        // One remote list call returns every matching properties record, and each record is
        // wrapped in turn.
        try {
            final ListDatasourceRefreshPropertiesResponse response =
                    getDatasourceRefreshPropertiesServiceClient().getList(getDatasourcesRequest);
            log(response.getInfo());
            final List<DatasourceRefreshProperties> items = response.getRefreshProperties();
            // Sized to the response so no growth occurs while copying; an empty response yields an
            // empty list.
            final List<IDatasourceRemoteRefreshProperties> result = new ArrayList<>(items.size());
            for (final DatasourceRefreshProperties item : items) {
                result.add(new DatasourceRemoteRefreshProperties(item));
            }

            return result;
        } catch (TException e) {
            throw translateException(e);
        }
    }

    /**
     * Sends an update request whose only set payload field is the mapped refresh mode.
     */
    @Override
    public void updateDatasourceRefreshMode(
            final IAuthenticatedUser user,
            final String datasourceUri,
            final DatasourceRefreshMode refreshMode) {
        // The helper adds request info, auth and datasource URI before sending.
        updateDatasourceRefreshProperties(user, datasourceUri, new UpdateDatasourceRefreshPropertiesRequest()
                .setRefreshMode(getRefreshMode(refreshMode)));
    }

    /**
     * Sends an update whose only set payload field is the remote agent name.
     */
    @Override
    public void updateDatasourceAgent(final IAuthenticatedUser user, final String datasourceUri, String remoteAgentName) {
        updateDatasourceRefreshProperties(user, datasourceUri, new UpdateDatasourceRefreshPropertiesRequest()
                .setRemoteAgentName(remoteAgentName));
    }

    /**
     * Performs two remote calls: it reads the current schedules, then sends the full list with the
     * new schedule appended as a replacement.
     */
    @Override
    public void addNewDatasourceRefreshSchedule(final IAuthenticatedUser user, final String datasourceUri,
            String scheduleDefinition, ExtractRefreshType refreshType) {
        final IDatasourceRemoteRefreshSchedule newSchedule = new DatasourceRemoteRefreshSchedule();
        newSchedule.setDefinition(scheduleDefinition);
        newSchedule.setRefreshType(refreshType);

        // The list read here is changed in place by the add below, so it must be mutable.
        List<IDatasourceRemoteRefreshSchedule> schedules = getDatasourceRemoteRefreshSchedules(user, datasourceUri);
        schedules.add(newSchedule);

        // The whole list is sent, not just the new entry, so existing schedules are kept only
        // because they were read first.
        updateDatasourceRefreshSchedules(user, datasourceUri, schedules);
    }

    /**
     * Converts each domain schedule to the Thrift schedule type in order, then sends them all in
     * one update.
     */
    @Override
    public void updateDatasourceRefreshSchedules(
            final IAuthenticatedUser user,
            final String datasourceUri,
            final List<IDatasourceRemoteRefreshSchedule> scheduleProperties) {
        // An empty input list is converted to an empty schedule list and still sent.
        final List<DatasourceRefreshSchedule> converted = new ArrayList<>(scheduleProperties.size());
        for (IDatasourceRemoteRefreshSchedule item : scheduleProperties) {
            converted.add(DatasourceRemoteRefreshSchedule.getDatasourceRefreshSchedule(item));
        }

        updateDatasourceRefreshProperties(user, datasourceUri, new UpdateDatasourceRefreshPropertiesRequest()
                .setRefreshSchedules(converted));
    }

    /**
     * Shared by every update operation: each caller sets its own payload field and this helper
     * fills in the common fields.
     */
    private void updateDatasourceRefreshProperties(
            final IAuthenticatedUser user,
            final String datasourceUri,
            final UpdateDatasourceRefreshPropertiesRequest request) {
        // Mutates the caller's request; the setters chain because each returns the same request.
        request.setInfo(getRequestInfo()).setAuth(getAuth(user)).setDatasourceUri(datasourceUri);

        try {
            // The response body is used only for logging; no update result is returned to the
            // caller.
            final UpdateDatasourceRefreshPropertiesResponse response =
                    getDatasourceRefreshPropertiesServiceClient().update(request);
            log(response.getInfo());
        } catch (TException e) {
            throw translateException(e);
        }
    }

    /**
     * Passing a null owner sends the request with no owner filter.
     */
    @Override
    public List<IRemoteAgent> getRemoteAgentList(IAuthenticatedUser user) {
        return getRemoteAgentList(user, null);
    }

    @Override
    public List<IRemoteAgent> getRemoteAgentList(IAuthenticatedUser user, Integer ownerUserId) {
        // Owner id is an optional field that is set only when one is given.
        final ListAgentsRequest listRequest = new ListAgentsRequest().setInfo(getRequestInfo()).setAuth(getAuth(user));
        if (ownerUserId != null) {
            listRequest.setOwnerId(ownerUserId);
        }

        try {
            final ListAgentsResponse response = getRemoteAgentServiceClient().getList(listRequest);
            log(response.getInfo());
            // The fully qualified Thrift type is needed because the domain wrapper RemoteAgent has
            // the same simple name.
            final List<com.elverel.remoteagents.RemoteAgent> items = response.getAgents();
            final List<IRemoteAgent> result = new ArrayList<>(items.size());
            for (final com.elverel.remoteagents.RemoteAgent item : items) {
                result.add(new RemoteAgent(item));
            }

            return result;
        } catch (TException e) {
            throw translateException(e);
        }
    }

    /**
     * Removes an agent by name in one remote call; only the response info is used.
     */
    @Override
    public void removeRemoteAgent(final IAuthenticatedUser user, final String remoteAgentName) {
        final RemoveAgentRequest request = new RemoveAgentRequest()
            .setInfo(getRequestInfo())
            .setAuth(getAuth(user))
            .setAgentName(remoteAgentName);

        try {
            final RemoveAgentResponse response = getRemoteAgentServiceClient().remove(request);
            log(response.getInfo());
        } catch (TException e) {
            throw translateException(e);
        }
    }

    /**
     * Log the given response info.
     * @param responseInfo Response info to log.
     */
    private static void log(ServiceResponseInfo responseInfo) {
        // Formatting is delegated to ThriftUtils, which writes into the builder; the result is
        // logged at info level.
        final StringBuilder stringBuilder = new StringBuilder();
        ThriftUtils.appendInfo(stringBuilder, responseInfo);
        LOGGER.info(stringBuilder.toString());
    }

    /**
     * Creates service authentication information for the specified user.
     * @param user User to create authentication information for.
     * @return Authentication information.
     */
    private static TableauServerAuth getAuth(IAuthenticatedUser user) {
        // Only the session id is carried; no other user details go to the services.
        return new TableauServerAuth().setSessionId(user.getSessionId());
    }

    /**
     * Translates thrift exception to a domain model's exception.
     * @param exception Input Thrift exception.
     * @return Translated domain model's exception.
     */
    private static RuntimeException translateException(TException exception) {
        // Service-reported errors get a category-specific domain exception; transport and protocol
        // failures are wrapped in a plain RuntimeException.
        if (exception instanceof ServiceException) {
            // The cast makes Java choose the ServiceException overload instead of calling this
            // method again.
            return translateException((ServiceException) exception);
        } else {
            LOGGER.error(exception);
            return new RuntimeException(exception);
        }
    }

    /**
     * Translates a ServiceException to a domain model's exception.
     * @param exception Input ServiceException.
     * @return Translated domain model's exception.
     */
    private static RuntimeException translateException(ServiceException exception) {
        final StringBuilder stringBuilder = new StringBuilder();
        ThriftUtils.appendInfo(stringBuilder, exception);
        // Logs the full service error detail before mapping.
        LOGGER.error(stringBuilder);
        // Each known category has its own default error code, used only when the service sent
        // domain error code 0.
        switch (exception.getErrorCategory()) {
            case AUTHENTICATION_FAILED:
                return new AuthenticationException(
                    getErrorCode(exception, CommonErrorCode.LOGIN_FAILED),
                    exception.getErrorMessage(),
                    exception);
            case PERMISSION_DENIED:
                return new PermissionDeniedException(
                    getErrorCode(exception, CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS),
                    exception.getErrorMessage(),
                    exception);
            case NOT_FOUND:
                return new NotFoundException(
                    getErrorCode(exception, CommonErrorCode.DATASOURCE_NOT_FOUND),
                    exception.getErrorMessage(),
                    exception);
            // Any other category becomes a DomainException with CommonErrorCode.NONE unless the
            // service supplied a code; the empty braces create an anonymous subclass.
            default:
                return new DomainException(getErrorCode(exception, CommonErrorCode.NONE),
                    exception.getErrorMessage(),
                    exception) {
                };
        }
    }

    /**
     * Creates and logs a request information object.
     * @return Request information object.
     */
    private static ServiceRequestInfo getRequestInfo() {
        // Each request gets new info from ThriftUtils, which is logged before the request is sent.
        final ServiceRequestInfo result = ThriftUtils.createRequestInfo();

        final StringBuilder stringBuilder = new StringBuilder();
        ThriftUtils.appendInfo(stringBuilder, result);
        LOGGER.info(stringBuilder);

        return result;
    }

    /**
     * Create Thrift JSON protocol to be used by a Thrift client to communicate with a server at the specified URL.
     * @param serviceUrl Server URL.
     * @return Created Thrift JSON protocol for the specified URL.
     */
    private static TJSONProtocol createProtocol(String serviceUrl, HttpClient httpClient) {
        // Called once per service call, so a new transport is opened every time on the shared HTTP
        // client.
        try {
            LOGGER.debug("Open HTTP thrift client to " + serviceUrl);
            final THttpClient transport = new THttpClient(serviceUrl, httpClient);
            transport.open();
            return new TJSONProtocol(transport);
        } catch (TTransportException e) {
            // Failure to open is wrapped directly, without going through translateException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Get domain error code information object for the given service exception and error code.
     * @param exception Service exception to get the domain error code information object for.
     * @param defaultDomainErrorCode Default error code for cases when service exception does not specify error code.
     * @return Domain error code information for the given service exception and error code.
     */
    private static IErrorCode getErrorCode(
            ServiceException exception, IErrorCode defaultDomainErrorCode) {
        // A value of 0 means no code was given: for example a NOT_FOUND error with code 0 maps to
        // DATASOURCE_NOT_FOUND, while code 5 becomes ErrorCode(5).
        final int errorCode = exception.getDomainErrorCode();
        return errorCode == 0
                ? defaultDomainErrorCode
                : new ErrorCode(exception.getDomainErrorCode());
    }

    /**
     * Domain error code object.
     */
    private static class ErrorCode implements IErrorCode {
        /**
         * Error code value.
         */
        private final int m_code;

        /**
         * Initializes the object.
         * @param code Error code value.
         */
        public ErrorCode(int code) {
            // Holds the raw code from the service without checking it.
            m_code = code;
        }

        /**
         * Gets error code value.
         */
        public int getErrorCode() {
            // Returns the stored service code unchanged.
            return m_code;
        }
    }

    /**
     * Create HTTP client for accessing remote refresh services.
     * @param maxConnections Max connections for the client.
     * @return Created HTTP client.
     */
    private static CloseableHttpClient createHttpClient(int maxConnections) {
        // Each call builds its own pool, so the two services never share connections.
        final HttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager();
        ((PoolingHttpClientConnectionManager) connectionManager).setMaxTotal(maxConnections);
        // The cast is needed because setMaxTotal exists only on the pooling class, and only the
        // pool-wide total is capped here.
        return HttpClientBuilder.create().setConnectionManager(connectionManager).build();
    }

    /**
     * Gets configured datasource refresh properties service client.
     * @return Configured datasource refresh properties service client.
     */
    private com.elverel.datasourcerefresh.DatasourceRefreshPropertiesService.Iface
            getDatasourceRefreshPropertiesServiceClient() {
        // A new Client is created per call; only the HTTP client underneath is shared.
        return new com.elverel.datasourcerefresh.DatasourceRefreshPropertiesService.Client(
                createProtocol(m_datasourceRefreshPropertiesServiceUrl, m_datasourceRefreshPropertiesServiceHttpClient));
    }

    /**
     * Gets configured remote agent service client.
     * @return Configured remote agent service client.
     */
    private com.elverel.remoteagents.RemoteAgentService.Iface getRemoteAgentServiceClient() {
        // Same per-call pattern as above, for the remote agent service.
        return new com.elverel.remoteagents.RemoteAgentService.Client(
            createProtocol(m_remoteAgentServiceUrl, m_remoteAgentServiceHttpClient));
    }

    /**
     * Converts the domain model's datasource refresh mode to the service's refresh mode.
     * @param refreshMode Input domain model's datasource refresh mode.
     * @return Service's datasource refresh mode.
     */
    private static com.elverel.datasourcerefresh.DatasourceRefreshMode getRefreshMode(DatasourceRefreshMode refreshMode) {
        // Mapped by name: SERVER and REMOTE map to the service values of the same name, and any
        // other value maps to UNKNOWN; a null mode throws NullPointerException at the switch.
        switch (refreshMode) {
            case SERVER:
                return com.elverel.datasourcerefresh.DatasourceRefreshMode.SERVER;
            case REMOTE:
                return com.elverel.datasourcerefresh.DatasourceRefreshMode.REMOTE;
            default:
                return com.elverel.datasourcerefresh.DatasourceRefreshMode.UNKNOWN;
        }
    }
}
