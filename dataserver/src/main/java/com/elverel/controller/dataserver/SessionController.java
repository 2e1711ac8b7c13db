/*
 * HTTP handlers in front of the native data server. createSession opens a session and registers
 * its routing id with ExpireSessionsService, and dispatch, dispatchMultipart and getResults
 * forward later requests for that routing id. Each of these builds a StringOptionTable from the
 * request parameters, passes it to DataServerSessionService, writes back the returned status and
 * body, and refreshes the session's last-access time. They set log4j MDC keys and the native
 * thread context's request id on entry and clear both in finally. Where a session was stored with
 * a workgroup session id, verifySessionId rejects any request carrying a different one before
 * dispatching.
 */
package com.elverel.controller.dataserver;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.elverel.core.configuration.IApp;
import com.elverel.core.controller.MVCController;
import com.elverel.core.controller.ResponseWriterUtil;
import com.elverel.core.util.AuthUtils;
import com.elverel.core.util.EncodingUtils;
import com.elverel.core.util.MimeType;
import com.elverel.core.util.SimpleParams;
import com.elverel.model.workgroup.util.NativeApiManager;
import com.elverel.nativeapi.dll.DataServer;
import com.elverel.nativeapi.dll.StringOptionTable;
import com.elverel.nativeapi.dll.ThreadContext;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Component
public class SessionController extends MVCController
{
    private final DataServerSessionService m_dataServerSessionService;
    private final ExpireSessionsService m_expireSessionsService;

    @Autowired
    public SessionController(IApp app,
                             DataServerSessionService dataServerSessionService,
                             ExpireSessionsService expireSessionsService)
    {
        super(app);
        m_dataServerSessionService = dataServerSessionService;
        m_expireSessionsService = expireSessionsService;
    }

    /**
     * Variant used by the per-session handlers, which log only the request URI and not each
     * parameter.
     */
    private StringOptionTable getStringTableFromParams(HttpServletRequest request) throws Exception
    {
        return getStringTableFromParams(request, false);
    }

    /**
     * Copies every request parameter into the table as one string per key. With log set, each pair
     * is also logged, and a non-empty password is masked as asterisks, while an empty one is
     * logged as it is.
     */
    private StringOptionTable getStringTableFromParams(HttpServletRequest request, boolean log) throws Exception
    {
        SimpleParams params = new SimpleParams(request.getParameterMap());
        StringOptionTable stringTable = new StringOptionTable();
        m_logger.info(request.getRequestURI());
        for( Map.Entry<String, String> entry : params.entrySet() )
        {
            String key = entry.getKey();
            String val = entry.getValue();

            if( log )
            {
                String logVal = val;
                if( key.equals("password") && !Strings.isNullOrEmpty(logVal))
                {
                    logVal = "********";
                }
                m_logger.info(String.format("key:%-15s value:%s", key, logVal));
            }
            stringTable.put(key, val);
        }
        return stringTable;
    }

    /**
     * Create a new session with the data server
     */
    public void createSession(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            // No routing id exists yet, so only the request id is put into the MDC.
            populateMDC(request, null, null);
            StringOptionTable stringTable = getStringTableFromParams(request, true);
            DataServerSessionService.DataServerResponse dataServerResponse =
                m_dataServerSessionService.createSession(stringTable, request);

            // The session is tracked only on a 200 status; any other response is still written
            // back, but nothing is registered for expiry.
            if (dataServerResponse.statusCode == 200) {
                // Add the session id in the header
                response.setHeader("X-Session-Id", dataServerResponse.routingId);
                String sessionId =
                    AuthUtils.getSessionId(request);
                // The date is null because updateSessionExpiry stamps its own time; the caller's
                // session id is stored so later requests on this routing id must carry the same
                // one.
                ExpireSessionsService.SessionInfo sessionInfo =
                    new ExpireSessionsService.SessionInfo(null, // current time
                                    dataServerResponse.viewerName,
                                    dataServerResponse.siteName,
                                    sessionId,
                                    dataServerResponse.datasourceId);

                m_expireSessionsService.updateSessionExpiry(dataServerResponse.routingId, sessionInfo);
            }
            writeXmlToResponse(dataServerResponse, response);
        } finally {
            clearMDC();
        }
    }

    /**
     * Returns the last path segment, so a URI ending in "/abc-1/lastmodified.xml" gives
     * "lastmodified.xml"; a URI with no slash is returned whole, since lastIndexOf gives -1 and
     * the substring starts at 0.
     */
    private String getActionFromRequest(String uri) {
        return uri.substring(uri.lastIndexOf("/") + 1);
    }

    public void dispatchMultipart(MultipartHttpServletRequest request,
                                  HttpServletResponse response,
                                  String routingId) throws Exception {
        // Temp files are collected here so the finally block deletes them even if verification or
        // dispatch throws.
        List<File> tmpFileList = Lists.newArrayList();
        try {
            ExpireSessionsService.SessionInfo sessionInfo = m_expireSessionsService.getSessionInfo(routingId);
            populateMDC(request, routingId, sessionInfo);
            // Throws before anything is dispatched; an unknown routing id gives null session info,
            // and then the check is skipped.
            verifySessionId(request, sessionInfo);
            String action = getActionFromRequest(request.getRequestURI());

            StringOptionTable stringTable = getStringTableFromParams(request);
            for (Map.Entry<String, MultipartFile> entry : request.getFileMap().entrySet()) {
                String name = entry.getKey();
                MultipartFile file = entry.getValue();
                m_logger.info("multipart filename: " + name + " multipart filesize: " + file.getSize());

                // Each uploaded part is passed in one of three ways: a part over the size limit is
                // written to a temp file and its path goes under name-file, an octet-stream part
                // is base64-encoded under name-binary, and any other part is decoded as UTF-8
                // under its own name. With a limit of 1,048,576, a 2 MB part takes the temp-file
                // path.
                long maxFileSize = m_app.getLong("dataserver.max_inmemory_multipart_file_size");
                if (file.getSize() > maxFileSize)
                {
                    File multipartTmpFile = File.createTempFile("multipartItem", ".tmp");
                    tmpFileList.add(multipartTmpFile);
                    file.transferTo(multipartTmpFile);
                    stringTable.put(name + "-file", multipartTmpFile.getAbsolutePath());
                }
                else if( file.getContentType().equals("application/octet-stream") )
                {
                    String bytes = new String(EncodingUtils.base64Encode(file.getBytes()));
                    stringTable.put(name + "-binary", bytes);
                }
                else
                {
                    String bytes = new String(file.getBytes(), "UTF-8");
                    stringTable.put(name, bytes);
                }
            }
            // The data file id comes from the routing id, so "abc-1" becomes "abc-1.dat".
            stringTable.put("id", routingId + ".dat");
            DataServerSessionService.DataServerResponse dataServerResponse = m_dataServerSessionService.dispatch(action, stringTable);
            writeXmlToResponse(dataServerResponse, response);
            // The refresh runs after the response is written; for an unknown routing id the
            // session info is null, so updateSessionExpiry does nothing and the id never becomes
            // tracked.
            m_expireSessionsService.updateSessionExpiry(routingId, sessionInfo);
        } finally {
            clearMDC();
            for ( File multipartTmpFile : tmpFileList )
            {
                multipartTmpFile.delete();
            }
        }
    }

    /**
     * Will forward to a data server DLL routine specified by the last segment of the request URI
     */
    public void dispatch(HttpServletRequest request,
                         HttpServletResponse response,
                         String routingId)
        throws Exception
    {
        try {
            ExpireSessionsService.SessionInfo sessionInfo = m_expireSessionsService.getSessionInfo(routingId);
            populateMDC(request, routingId, sessionInfo);
            verifySessionId(request, sessionInfo);
            String action = getActionFromRequest(request.getRequestURI());
            StringOptionTable stringTable = getStringTableFromParams(request);
            // Only lastmodified.xml receives the datasource id, and only when the stored session
            // has one.
            if (action.equals("lastmodified.xml") &&
                sessionInfo != null &&
                sessionInfo.datasourceId != null)
            {
                stringTable.put("datasourceId", sessionInfo.datasourceId.toString());
            }
            DataServerSessionService.DataServerResponse dataServerResponse = m_dataServerSessionService.dispatch(action, stringTable);
            writeXmlToResponse(dataServerResponse, response);
            // The refresh comes before the delete check, so a successfully deleted session is
            // re-stamped and then removed from tracking.
            m_expireSessionsService.updateSessionExpiry(routingId, sessionInfo);

            // Only a successful delete stops tracking; after a failed delete the entry stays and
            // is later handled by expiry.
            if (dataServerResponse.statusCode == 200 && action.equals("delete.xml")) {
                m_expireSessionsService.deleteSessionExpiry(routingId);
            }
        } finally {
            clearMDC();
        }
    }

    /**
     * User, site and data-session keys are set only for a known session. The MDC gets "-" when the
     * X-Request-Id header is missing, while the native thread context receives the raw header
     * value, which may be null.
     */
    private void populateMDC(HttpServletRequest request, String routingId, ExpireSessionsService.SessionInfo sessionInfo)
    {
        if(routingId != null && sessionInfo != null) {
            MDC.put("userName", sessionInfo.username);
            MDC.put("siteName", sessionInfo.sitename);
            MDC.put("datasessionid", routingId);
        }
        String requestID = request.getHeader("X-Request-Id");
        MDC.put("requestId", requestID != null ? requestID : "-");
        ThreadContext.GetMutable().SetHTTPRequestID(requestID);
    }

    /**
     * Runs in each handler's finally, so MDC values and the native request id from one request do
     * not carry over to the next request served on the same thread.
     */
    private void clearMDC()
    {
        MDC.clear();
        ThreadContext.GetMutable().ClearHTTPRequestID();
    }

    public void handleUnknownRoute(HttpServletRequest request,
                                   HttpServletResponse response) throws Exception {
        String xml = "<?xml version='1.0' encoding='utf-8' ?><resource-not-found/>";
        ResponseWriterUtil.writeTextToResponse(xml, "UTF-8", MimeType.TEXT.toString(), 404, response);
    }

    public void checkStatus(HttpServletRequest request,
                            HttpServletResponse response)
        throws Exception
    {
        // Allowed callers get 200 with the licence state as plain text, and everyone else gets 403
        // with an empty body.
        boolean requestAllowed =
            m_dataServerSessionService.requestFromWorkerOrAdmin(request);
        if (requestAllowed) {
            String status = NativeApiManager.isLicensed() ?
                "dataserver is alive" : "dataserver is unlicensed";
            ResponseWriterUtil.writeTextToResponse(
                                           status, "UTF-8",
                                           MimeType.TEXT_PLAIN.toString(),
                                           200, response);
        } else {
            ResponseWriterUtil.writeTextToResponse(
                                           "", "UTF-8",
                                           MimeType.TEXT_PLAIN.toString(),
                                           403, response);
        }
    }

    public void getResults(HttpServletRequest request,
                           HttpServletResponse response,
                           String routingId) throws Exception {
        try {
            ExpireSessionsService.SessionInfo sessionInfo = m_expireSessionsService.getSessionInfo(routingId);
            populateMDC(request, routingId, sessionInfo);
            verifySessionId(request, sessionInfo);

            StringOptionTable stringTable = getStringTableFromParams(request);
            DataServerSessionService.DataServerResponse dataServerResponse = m_dataServerSessionService.getResults(stringTable);

            // A native query result is streamed as raw data and released in finally even if
            // writing fails; without one, the data server's XML message is written instead.
            if(dataServerResponse.queryResult != null) {
                try {
                    ResponseWriterUtil.writeDataToResponse(dataServerResponse.queryResult.buffer(), dataServerResponse.statusCode, response);
                } finally {
                    DataServer.GetSingleton().ReleaseQueryResultPtr(dataServerResponse.queryResult);
                }
            } else {
                writeXmlToResponse(dataServerResponse, response);
            }
            m_expireSessionsService.updateSessionExpiry(routingId, sessionInfo);
        } finally {
            clearMDC();
        }
    }

    /**
     * Passes when there is no session info or no stored workgroup id; otherwise any request
     * session id that differs, including a null one, causes a plain Exception.
     */
    public void verifySessionId(HttpServletRequest request,ExpireSessionsService.SessionInfo sessionInfo) throws Exception
    {
        if(sessionInfo != null && sessionInfo.workgroupSessionId != null) {
            String requestSessionId = AuthUtils.getSessionId(request);

            if(!sessionInfo.workgroupSessionId.equals(requestSessionId)) {
                throw new Exception("Request session id does not match dataserver session id");
            }
        }
    }

    /**
     * Writes the data server's message as UTF-8 text/xml with the status code the data server
     * returned.
     */
    private void writeXmlToResponse(DataServerSessionService.DataServerResponse dataServerResponse, HttpServletResponse response) throws IOException
    {
        ResponseWriterUtil.writeTextToResponse(
                                       dataServerResponse.msg, "UTF-8",
                                       MimeType.TEXT_XML.toString(),
                                       dataServerResponse.statusCode,
                                       response);
    }
}
