/*
 * Serves the HTTP endpoints of a visualization session. Most public methods read servlet
 * parameters, build a params object keyed by the session id, call IVizqlSessionService, and then
 * either write a status, text, file or JSON result to the response or return the service's
 * response object to the caller. The status and server-metrics endpoints are gated by
 * isAdminOrWorker, which accepts requests from workers or from a workgroup session whose user is a
 * system admin. Several diagnostic endpoints read a configuration flag from IApp on every call, so
 * a change to that flag applies to the next request. bootstrapSession turns port sizes and
 * rendering options into BootstrapParams, then streams the service's answer as length-prefixed
 * chunks.
 */
package com.elverel.controller.vizql;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.elverel.controller.vizql.util.TestOnly;
import com.elverel.controller.vizql.util.WebSecurityUtils;
import com.elverel.core.configuration.IApp;
import com.elverel.core.controller.ResponseWriterUtil;
import com.elverel.core.metrics.ServerMetrics;
import com.elverel.core.util.BooleanUtils;
import com.elverel.core.util.EncodingUtils;
import com.elverel.core.util.MimeType;
import com.elverel.core.util.RemoteIP;
import com.elverel.core.util.SimpleParams;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.ISession;
import com.elverel.domain.user.auth.ISessionService;
import com.elverel.model.vizql.InvalidRequestException;
import com.elverel.model.vizql.MissingViewException;
import com.elverel.model.vizql.VizqlException;
import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.model.vizql.service.dashboard.SetPortSizeParams;
import com.elverel.model.vizql.service.session.BootstrapParams;
import com.elverel.model.vizql.service.session.BootstrapResponse;
import com.elverel.model.vizql.service.session.CreateAndSaveSharedViewParams;
import com.elverel.model.vizql.service.session.CreateAndSaveSharedViewResponse;
import com.elverel.model.vizql.service.session.DestroySessionParams;
import com.elverel.model.vizql.service.session.EnsureParams;
import com.elverel.model.vizql.service.session.FetchErrorsResponse;
import com.elverel.model.vizql.service.session.FetchGlobalFilterResponse;
import com.elverel.model.vizql.service.session.GetPerfCountersParams;
import com.elverel.model.vizql.service.session.GetTempFileParams;
import com.elverel.model.vizql.service.session.GetTempFileResponse;
import com.elverel.model.vizql.service.session.GetWorldUpdateParams;
import com.elverel.model.vizql.service.session.IVizqlSessionService;
import com.elverel.model.vizql.service.session.OutputWorkbookXMLResponse;
import com.elverel.model.vizql.service.session.PublishSessionParams;
import com.elverel.model.vizql.service.session.PublishSessionResponse;
import com.elverel.model.vizql.util.Code;
import com.elverel.model.vizql.util.MessageHelper;
import com.elverel.model.vizql.util.WithSession;
import com.elverel.model.workgroup.containermessages.EnsureResponse;
import com.elverel.nativeapi.dll.SheetLocator;

import java.io.BufferedReader;
import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.ui.Model;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.util.WebUtils;

@Component
public class SessionController extends VizqlController {

    /**
     * One Jackson mapper is shared by all requests. It parses port-size JSON in bootstrapSession
     * and serializes the BootstrapResponse header chunk.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /**
     * The constructor assigns this field and it is also marked for field injection, so Spring
     * injects it again after construction.
     */
    @Autowired
    IVizqlSessionService m_vizqlSessionService;
    /**
     * Used only by isAdminOrWorker, to resolve the workgroup session cookie to a user.
     */
    @Autowired
    ISessionService m_sessionService;

    /**
     * Decides whether a request comes from a worker, and supplies the caller's address recorded
     * when a session is destroyed.
     */
    private final RemoteIP m_remoteIP;

    /**
     * A dedicated "VizqlClient" log that receives client-reported error bodies from inform, kept
     * apart from m_logger.
     */
    private Log m_clientErrorLogger = LogFactory.getLog("VizqlClient");

    /**
     * Both collaborators come from the container, and the superclass keeps app and messageHelper
     * as m_app and m_messageHelper.
     */
    @Autowired
    public SessionController(IApp app, MessageHelper messageHelper, IVizqlSessionService sessionService, RemoteIP remoteIP) {
        super(app, messageHelper);
        m_vizqlSessionService = sessionService;
        m_remoteIP = remoteIP;
    }

    @TestOnly
    public void outputWorkbookXML(String sessionId, HttpServletRequest request, HttpServletResponse response) throws Exception {
        VizqlParams params = new VizqlParams(sessionId);
        OutputWorkbookXMLResponse r = m_vizqlSessionService.outputWorkbookXML(params);
        response.setContentType(MimeType.TEXT_XML.toString());
        response.setStatus(200);
        response.getWriter().write(r.xml);
    }

    @TestOnly
    public void forceLoadWorkbook(String sessionId) throws Exception {
        m_vizqlSessionService.forceLoadWorkbook(new VizqlParams(sessionId));
    }

    @WithSession
    @TestOnly
    public void getSessionTcv(String sessionId, String layoutId, HttpServletRequest request, HttpServletResponse response) throws Exception {
        VizqlParams params = new VizqlParams(sessionId, layoutId);
        String tcv = m_vizqlSessionService.getSessionTcv(params);
        response.setContentType(MimeType.TEXT_XML.toString());
        response.setStatus(200);
        response.getWriter().write(tcv);
    }

    /**
     * Only admins or workers get the service's status text. Everyone else gets a 403 with an empty
     * plain-text body.
     */
    public void checkStatus(HttpServletRequest request, HttpServletResponse response) throws Exception {
        boolean requestAllowed = isAdminOrWorker(request);

        if(requestAllowed){
            writeTextToResponse(m_vizqlSessionService.checkStatus(), "UTF-8", "*", response);
        }
        // send a 403 response
        else{
            ResponseWriterUtil.writeTextToResponse("", "UTF-8", MimeType.TEXT_PLAIN.toString(), HttpServletResponse.SC_FORBIDDEN, response);
        }
    }

    /**
     * Checks the worker origin first, and the cookie is not consulted when that succeeds.
     * Otherwise the workgroup_session_id cookie must resolve to a session with a user who is a
     * system admin. A missing cookie, session or user at any step leaves the result false.
     */
    private boolean isAdminOrWorker(HttpServletRequest request) throws Exception {
        boolean requestAllowed = m_remoteIP.requestIsFromWorker(request);

        if(!requestAllowed) {
            Cookie cookie =  WebUtils.getCookie(request, "workgroup_session_id");
            if (cookie != null)
            {
                ISession session = m_sessionService.findBySessionId(cookie.getValue());
                if (session != null) {
                    IUser user = session.getUser();
                    if (user != null)
                    {
                        requestAllowed = user.isSystemAdmin();
                    }
                }
            }
        }
        return requestAllowed;
    }

    /**
     * Starts or stops process-wide server metrics. The feature flag must be the exact string
     * "true" and the caller must be an admin or worker, or the answer is 403.
     */
    public void putServerMetrics(HttpServletRequest request, HttpServletResponse response) throws Exception {
        int status = HttpServletResponse.SC_FORBIDDEN;
        String featureFlagEnabled = m_app.getString("features.ServerWideMetrics");
        if(featureFlagEnabled.equals("true") && isAdminOrWorker(request)) {
            BufferedReader reader = request.getReader();
            // Only the first five characters of the body are read, which is enough to tell "start"
            // from "stop". For example, "stopnow" reads as "stopn", matches "stop" and returns
            // 204, while "begin" or an empty body returns 400.
            char[] data = new char[5];
            int charsRead = reader.read(data, 0, 5);
            String payload = charsRead > 0 ? new String(data, 0, charsRead) : "";
            if (payload != null && payload.startsWith("start")) {
                ServerMetrics.startProcessContext(m_app.getProperties());
                status = HttpServletResponse.SC_NO_CONTENT;
            } else if (payload != null && payload.startsWith("stop")) {
                ServerMetrics.shutdownProcessContext();
                status = HttpServletResponse.SC_NO_CONTENT;
            } else {
                status = HttpServletResponse.SC_BAD_REQUEST;
            }
        }
        super.renderEmptyResponse(response, status);
    }

    /**
     * Reports the session's error state through the status alone: 500 when the service says the
     * session has errors, otherwise 204, with no body in either case.
     */
    public void errors(String sessionId, HttpServletRequest request, HttpServletResponse response) throws Exception {
        FetchErrorsResponse res = m_vizqlSessionService.fetchErrors(new VizqlParams(sessionId));
        if (res.sessionHasErrors) {
            super.renderEmptyResponse(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } else {
            super.renderEmptyResponse(response, HttpServletResponse.SC_NO_CONTENT);
        }
    }

    /**
     * Logs a client error report and always answers 204 once it gets past the length check. When
     * reporting is disabled, the body is never read.
     */
    public void inform(String sessionId, HttpServletRequest request, HttpServletResponse response) throws Exception {
        boolean clientReportingEnabled = m_app.getBool("vizqlserver.log.client_error_reporting.enabled");
        if (clientReportingEnabled) {
            // Check the size of the request, if found to be too large, log only a partial portion of it
            int requestSizeInBytes = request.getContentLength();
            if (requestSizeInBytes == -1) {
                // The content length is required to bound the read
            	renderEmptyResponse(response, 411);
                return;
            }
            // For example, a content length of 5000 with a maximum of 2048 logs the "too large"
            // notice, then reads into a 2048-byte buffer.
            int maxRequestSizeInBytes = m_app.getInt("vizqlserver.log.client_error_reporting.max_request_size_bytes");
            if (requestSizeInBytes > maxRequestSizeInBytes) {
                m_clientErrorLogger.info("Request too large: request size = " + requestSizeInBytes + " bytes. " + "Logging partial request.");
            }
            // Set up the session context before logging the request.
            m_vizqlSessionService.setUpContext(new VizqlParams(sessionId));

            int requestSizeInBytesToRead = Math.min(requestSizeInBytes, maxRequestSizeInBytes);
            byte[] requestBytes = new byte[requestSizeInBytesToRead];
            ServletInputStream in = request.getInputStream();
            in.read(requestBytes);
            // The bytes are decoded with the platform default charset, since no charset is passed
            // to the String constructor.
            m_clientErrorLogger.info(new String(requestBytes));
            in.close();
        }
        renderEmptyResponse(response, HttpServletResponse.SC_NO_CONTENT);
    }

    public void revert(String sessionId, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Reverts the session's workbook through the service, then answers 204 with no body.
        m_vizqlSessionService.revertWorkbook(new VizqlParams(sessionId));
        renderEmptyResponse(response, HttpServletResponse.SC_NO_CONTENT);
    }

    public void getGlobalFilters(String sessionId, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The filter state comes back as XML and is written as UTF-8 text with an XML content
        // type.
        FetchGlobalFilterResponse r = m_vizqlSessionService.fetchGlobalFilters(new VizqlParams(sessionId));
        writeTextToResponse(r.filterStateXml, "UTF-8", MimeType.TEXT_XML.toString(), response);
    }

    /**
     * Streams a temporary file that the session produced, selected by the "key" parameter.
     */
    public void renderTempFile(String sessionId, HttpServletRequest request, HttpServletResponse response) throws Exception {
        GetTempFileParams p = new GetTempFileParams(sessionId);
        p.key = request.getParameter("key");
        String keepfileParam = request.getParameter("keepfile");
        // The keepfile and attachment flags accept only the exact lowercase "yes", "y" or "true".
        // "TRUE" or "1" leave them false.
        if ("yes".equals(keepfileParam) || "y".equals(keepfileParam) || "true".equals(keepfileParam))
            p.keepfile = true;
        boolean attachment = false;
        String attachmentParam = request.getParameter("attachment");
        if ("yes".equals(attachmentParam) || "y".equals(attachmentParam) || "true".equals(attachmentParam))
            attachment = true;
        GetTempFileResponse r = m_vizqlSessionService.getTempFile(p);
        if (r != null) {
            // MIME precedence: an explicit "format" parameter wins, then the service's non-empty
            // mimeType, then octet-stream.
            MimeType t = MimeType.APPLICATION_OCTET_STREAM;
            String requestedType = request.getParameter("format");
            if (requestedType != null)
                t = MimeType.getMimeType(requestedType);
            else if (r.mimeType.length() != 0) {
                t = MimeType.getMimeType(r.mimeType);
            }

            String userAgent = request.getHeader("User-Agent");
            writeFileWithMimeTypeToResponse(r.file, t.toString(), r.name, attachment, true, response, userAgent);
        } else
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
    }

    /**
     * Unlike renderTempFile's flags, "embedded" is matched case-insensitively, so "True" counts.
     * The caller serializes the returned EnsureResponse.
     */
    public EnsureResponse ensureLayout(String sessionId, HttpServletRequest request, HttpServletResponse response) throws Exception {
        SheetLocator sheetLocator = new SheetLocator(request.getParameter("sheet_id"));
        boolean embedded = "true".equalsIgnoreCase(request.getParameter("embedded"));
        return m_vizqlSessionService.ensureLayout(new EnsureParams(sessionId, sheetLocator, embedded));
    }

    /**
     * parent_id is optional and stays null when absent. The service's status is copied onto the
     * HTTP response before the response object is returned for serialization.
     */
    public CreateAndSaveSharedViewResponse createAndSaveSharedView(String sessionId, HttpServletRequest request, HttpServletResponse response) throws Exception {
        SimpleParams p = new SimpleParams(request.getParameterMap());
        Integer parentId = p.getInteger("parent_id", null);
        SheetLocator sheetLocator = new SheetLocator(p.get("sheet_id"));
        String primaryContentUrl = p.getString("primary_content_url", null);
        String shareButton = p.getString("share_button", null);
        CreateAndSaveSharedViewParams params = new CreateAndSaveSharedViewParams(sessionId, sheetLocator, primaryContentUrl, shareButton, parentId);
        CreateAndSaveSharedViewResponse res = m_vizqlSessionService.createAndSaveSharedView(params);
        response.setStatus(res.status);
        return res;
    }

    /**
     * Absent parameters become null rather than defaults, so the service decides what a missing
     * project, name or display_tabs means. getRequestURL gives the URL without its query string.
     */
    public PublishSessionResponse publishSession(String sessionId, MultipartHttpServletRequest request, HttpServletResponse response) throws Exception {
        SimpleParams requestParams = new SimpleParams(request.getParameterMap());
        PublishSessionParams publishParams = new PublishSessionParams(sessionId);
        publishParams.projectId = requestParams.getInteger("project", null);
        publishParams.workbookName = requestParams.getString("name", null);
        publishParams.displayTabs = requestParams.getBoolean("display_tabs", null);
        publishParams.requestUrl = request.getRequestURL().toString();
        return m_vizqlSessionService.publishSession(publishParams);
    }

    /**
     * Same as publishSession, plus the no_overwrite and save_db_passwords flags, and routed to the
     * new-workbook operation.
     */
    public PublishSessionResponse publishSessionAsNewWorkbook(String sessionId, MultipartHttpServletRequest request, HttpServletResponse response) throws Exception {
        SimpleParams requestParams = new SimpleParams(request.getParameterMap());
        PublishSessionParams publishParams = new PublishSessionParams(sessionId);
        publishParams.projectId = requestParams.getInteger("project", null);
        publishParams.workbookName = requestParams.getString("name", null);
        publishParams.noOverwrite = requestParams.getBoolean("no_overwrite", null);
        publishParams.saveDbPasswords = requestParams.getBoolean("save_db_passwords", null);
        publishParams.displayTabs = requestParams.getBoolean("display_tabs", null);
        publishParams.requestUrl = request.getRequestURL().toString();
        return m_vizqlSessionService.publishSessionAsNewWorkbook(publishParams);
    }

    /**
     * The caller's address is recorded even though skipRemoteCheck is set. The status is 200 when
     * the service reports the session destroyed, otherwise 404.
     */
    public void destroy(String sessionId, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DestroySessionParams params = new DestroySessionParams();
        params.remoteIp = m_remoteIP.getRemoteIp(request);
        params.session = sessionId;
        params.skipRemoteCheck = true;
        boolean success = m_vizqlSessionService.destroy(params);
        renderEmptyResponse(response, success ? HttpServletResponse.SC_OK : HttpServletResponse.SC_NOT_FOUND);
    }

    /**
     * The 200 is written right away, without waiting for the returned Future. The caller gets the
     * Future if it needs to await the clear.
     */
    public Future<?> clearSession(String sessionId, HttpServletRequest request, HttpServletResponse response) throws Exception {
    	Future<?> ret = m_vizqlSessionService.clearSession(sessionId);
        renderEmptyResponse(response, HttpServletResponse.SC_OK);
    	return ret;
    }

    /**
     * Passes "target", or "" when absent, to the service. This method writes no response itself.
     */
    public void setIgnore(HttpServletRequest request, HttpServletResponse response) throws Exception {
        SimpleParams sp = new SimpleParams(request.getParameterMap());
        m_vizqlSessionService.setIgnore(sp.getString("target", ""));
    }

    /**
     * The redirect happens only after a successful destroy. A failed destroy gets a 404 and the
     * path parameter is never read.
     */
    public void destroyAndForward(String sessionId, HttpServletRequest request, HttpServletResponse response) throws Exception {
        DestroySessionParams params = new DestroySessionParams();
        params.remoteIp = m_remoteIP.getRemoteIp(request);
        params.session = sessionId;
        params.skipRemoteCheck = true;
        boolean success = m_vizqlSessionService.destroy(params);
        if (!success) {
            renderEmptyResponse(response, HttpServletResponse.SC_NOT_FOUND);
        } else {
            SimpleParams requestParams = new SimpleParams(request.getParameterMap());
            String redirectUrl = requestParams.getString("path", "");
            // The path, "" when absent, goes through WebSecurityUtils before sendRedirect.
            // flushBuffer then commits the redirect at once.
            WebSecurityUtils.validateRedirectUrl(redirectUrl);
            response.sendRedirect(redirectUrl);
            response.flushBuffer();
        }
    }

	/**
	 * Rejects null and "" alike. The message names both the key and the offending value.
	 */
	private void throwIfEmptyOrNull(final String key, final String value) {
		if (Strings.isNullOrEmpty(value)) {
			throw new IllegalArgumentException(String.format("Invalid argument %s=%s", key, value));
		}
	}

    public BootstrapResponse bootstrapSession(String sessionId, HttpServletRequest request, HttpServletResponse response) throws Exception {
        SimpleParams requestParams = new SimpleParams(request.getParameterMap());
        // The metrics parameter arrives URL-encoded
        String decodedMetrics  = EncodingUtils.urlDecode(requestParams.getString("metrics", "{}"));

        // Both port sizes fall back to the w×h pair, 800×600 by default, unless a JSON object is
        // supplied for that port.
        SetPortSizeParams.PortSize worksheetPortSize;
        SetPortSizeParams.PortSize dashboardPortSize;

        try {
            int w = Integer.parseInt(requestParams.getString("w", "800"));
            int h = Integer.parseInt(requestParams.getString("h", "600"));

            String worksheetStr = requestParams.getString("worksheetPortSize", null);
            if (worksheetStr == null) {
                worksheetPortSize = new SetPortSizeParams.PortSize(w, h);
            } else {
                worksheetPortSize = OBJECT_MAPPER.readValue(worksheetStr, SetPortSizeParams.PortSize.class);
            }

            String dashboardStr = requestParams.getString("dashboardPortSize", null);
            if (dashboardStr == null) {
                dashboardPortSize = new SetPortSizeParams.PortSize(w, h);
            } else {
                dashboardPortSize = OBJECT_MAPPER.readValue(dashboardStr, SetPortSizeParams.PortSize.class);
            }
        } catch (JsonParseException e) {
            throw new InvalidRequestException(e);
        }

        BootstrapParams params = new BootstrapParams(sessionId, worksheetPortSize, dashboardPortSize, decodedMetrics);
        // sheet_id is URL-decoded before the emptiness check, so an absent parameter and one that
        // decodes to "" are both rejected with IllegalArgumentException.
        String sheetId = EncodingUtils.urlDecode(requestParams.getString("sheet_id", ""));
		throwIfEmptyOrNull("sheet_id", sheetId);
        params.sheetLocator = new SheetLocator(sheetId);

        String applySheetParams = requestParams.getString("showParams", "{}");
        params.ascParams = applySheetParams;
        // Defaults when a parameter is absent: browser rendering on, threshold 100, filter tile
        // size -100, pixel ratio 1, verbose on, and both limits -1. The service receives these
        // values unchanged.
        params.browserRenderingSupportedAndConfigured = BooleanUtils.toBool(requestParams.getString("isBrowserRendering", "true"));
        params.browserRenderingThreshold = Integer.parseInt(requestParams.getString("browserRenderingThreshold", "100"));
        params.filterTileSize = Integer.parseInt(requestParams.getString("filterTileSize", "-100"));
        params.devicePixelRatio = Float.parseFloat(requestParams.getString("devicePixelRatio", "1"));
        params.verboseMode = BooleanUtils.toBool(requestParams.getString("verboseMode", "true"));
        params.imageSizeLimit = Integer.parseInt(requestParams.getString("imageSizeLimit", "-1"));
        params.clientRenderPixelLimit = Integer.parseInt(requestParams.getString("clientRenderPixelLimit", "-1"));
        params.language = requestParams.getString("language", "");
        params.locale = requestParams.getString("locale", "");
        params.workbookLocale = requestParams.getString("workbookLocale", "");
        params.clientNum = requestParams.getString("clientNum", "");
        params.stickySessionKey = requestParams.getString("stickySessionKey", "");
        params.syncSessionState = requestParams.getString("sync_session_state", "");
        params.formatDataValueLocally = BooleanUtils.toBool(requestParams.getString("formatDataValueLocally", "false"));
        // Session feature flags arrive URL-encoded like metrics and default to an empty JSON
        // object.
        params.sessionFlags = EncodingUtils.urlDecode(requestParams.getString(":session_feature_flags", "{}"));

        // Pass along the client's user agent
        params.userAgent = request.getHeader("User-Agent");
        if (params.userAgent == null)
        {
            params.userAgent = ""; // never pass null
        }

        BootstrapResponse bootstrapResponse = m_vizqlSessionService.bootstrapSession(params);

        // The first chunk is serialized with the response; the remaining chunks are written separately
        if (bootstrapResponse.worldUpdateChunks.size() == 0) { throw new IllegalStateException("Bootstrap empty."); }
        // Chunk 0 travels inside the serialized header, which is why the later loop starts at
        // index 1.
        bootstrapResponse.worldUpdate = bootstrapResponse.worldUpdateChunks.get(0);

        String payload = OBJECT_MAPPER.writeValueAsString(bootstrapResponse);

        // Content type, transfer encoding and the session header must be set before the first
        // flush commits the response.
        response.setContentType("application/octet-stream");
        response.setHeader("Transfer-Encoding", "chunked"); // no Content-Length

        // X-Session-Id is sent only when the service assigned a new session id.
        if (!Strings.isNullOrEmpty(bootstrapResponse.newSessionId))
        {
            response.setHeader("X-Session-Id", bootstrapResponse.newSessionId);
        }

        // The character encoding must be set before getWriter, because setting it afterwards has
        // no effect on the writer.
        response.setCharacterEncoding("UTF-8");
        PrintWriter writer = response.getWriter();
        // write out the header information in a chunk
        writer.print(payload.length() + ";" + payload);
        writer.flush();

        // now write out the chunks of worldUpdates
        for (int i = 1; i < bootstrapResponse.worldUpdateChunks.size(); ++i) {
            payload = bootstrapResponse.worldUpdateChunks.get(i);
            writer.print(payload.length() + ";" + payload);
            writer.flush();
        }

        return bootstrapResponse;
    }

    @TestOnly
	public void getWorldUpdate(String sessionId, String layoutId, String dashboardName, HttpServletRequest request, HttpServletResponse response) throws Exception {
		GetWorldUpdateParams params = new GetWorldUpdateParams(sessionId, layoutId, new SheetLocator(dashboardName));

        String worldUpdateJson = m_vizqlSessionService.getWorldUpdate(params);
        if (worldUpdateJson == null) {
            if (m_logger.isDebugEnabled()) {
                m_logger.debug("worldUpdate is null, converting into Empty");
            }
            throw new VizqlException(m_messageHelper.getString(Code.FILTER_S_LAYOUT_OBTAINED, new Object[] { params.layoutId }));
        } else {
            writeJsonToResponse(worldUpdateJson, response);
        }
    }

    /**
     * Downloads the service's memory-leak report as a JSON attachment.
     */
    public void getPossibleMemoryLeaks(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The endpoint is available only if its HTTP setting is enabled. It answers 404 when that
        // setting is off.
        if (!m_app.getBool("vizqlserver.memory_leak_tracking.http_endpoint_enabled")) {
            // disabled in config
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        File file = m_vizqlSessionService.getPossibleMemoryLeaks();
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        // The file name embeds the current local time in the yyyy_MM_dd_HH_mm_ss pattern, so each
        // download gets a distinct name down to the second.
        String name = String.format("leaks.%s.js", format.format(new Date()));
        String userAgent = request.getHeader("User-Agent");
        writeFileWithMimeTypeToResponse(file, MimeType.APPLICATION_JSON.getBaseType(), name, true, false, response, userAgent);
    }

    /**
     * Returns performance counters as JSON, or a bare 404 when the API flag is off.
     */
    public void getPerfCounters(HttpServletRequest request, HttpServletResponse response) throws Exception {
        if (!m_app.getBool("vizqlserver.perf_counters_api.enabled")) {
            // disabled in config
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
            return;
        }

        // get the query parameters
        boolean getMetadata = "true".equals(request.getParameter("metadata"));
        String dateStr = request.getParameter("lastRecordedDate");
        String marker = request.getParameter("marker");

        // parse the last recorded date
        Date date = null;
        if (!Strings.isNullOrEmpty(dateStr)) {
            // date format YYYY-mm-ddTHH:mm:ss.SSSZ
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            try {
                date = format.parse(dateStr);
            } catch (Exception e) {
                // A bad date is only logged. The date stays null and the request continues without
                // it.
                m_logger.warn("Could not parse date parameter: " + dateStr, e);
            }
        }

        // go get the counters
        GetPerfCountersParams params = new GetPerfCountersParams(getMetadata, date, marker);
        String result = m_vizqlSessionService.getPerfCounters(params);

        // write the result out as JSON
        response.setHeader("Access-Control-Allow-Origin","*");
        response.setHeader("Access-Control-Allow-Methods","GET");
        response.setHeader("Access-Control-Max-Age","3600");
        writeJsonToResponse(result, response);
    }

    /**
     * Fills the landing-page model with one entry per configured VizQL process. It throws
     * MissingViewException when the perf API flag is off.
     */
    public void showPerfLandingPage(Model model, HttpServletRequest request, HttpServletResponse response) throws Exception {
        if (!m_app.getBool("vizqlserver.perf_counters_api.enabled")) {
            // disabled in config
            throw new MissingViewException();
        }

        // create a list of the active servers
        List<String> servers = Lists.newArrayList();
        // Host i in worker.hosts maps to the key worker{i}.vizqlserver.procs. For example, hosts
        // "a,b" with 2 and 0 procs give "-0:0" and "-0:1".
        int serverCount = m_app.getString("worker.hosts").split(",").length;
        for (int i = 0; i < serverCount; i++) {
            int vizql = m_app.getInt(String.format("worker%d.vizqlserver.procs", i));
            if (vizql != 0) {
                for (int j = 0; j < vizql; j++) {
                    servers.add(String.format("-%d:%d", i, j));
                }
            }
        }
        // When no process is configured, a single "-0:0" entry keeps the list non-empty.
        if (servers.size() == 0) {
            servers.add("-0:0");
        }
        model.addAttribute("servers", servers);
    }
}
