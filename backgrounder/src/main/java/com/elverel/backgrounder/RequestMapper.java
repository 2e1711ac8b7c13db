/*
 * Serves the backgrounder's /check_status endpoint, which reports whether the process is alive,
 * busy with a job or unlicensed. Access is granted when the remote-IP check accepts the request.
 * Failing that, it is granted when the workgroup_session_id cookie leads to a session whose user
 * is a system admin. Every other caller gets an empty 403. The job runner is only read here, to
 * report its current job id.
 */
package com.elverel.backgrounder;

import com.elverel.backgrounder.runner.BackgroundJobRunner;
import com.elverel.core.controller.ResponseWriterUtil;
import com.elverel.core.util.MimeType;
import com.elverel.core.util.RemoteIP;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.ISession;
import com.elverel.domain.user.auth.ISessionService;
import com.elverel.model.workgroup.util.NativeApiManager;

import javax.annotation.PostConstruct;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.util.WebUtils;

@Controller
public class RequestMapper {

    private Log m_logger = LogFactory.getLog(this.getClass());
    private BackgroundJobRunner m_backgroundJobRunner;
    private final RemoteIP m_remoteIP;
    private final ISessionService m_sessionService;

    @Autowired
    public RequestMapper(BackgroundJobRunner backgroundJobRunner,
                         RemoteIP remoteIP,
                         ISessionService sessionService) {
        m_backgroundJobRunner = backgroundJobRunner;
        m_remoteIP = remoteIP;
        m_sessionService = sessionService;
    }

    @PostConstruct
    public void initialize() {
        m_logger.info("backgrounder RequestMapper started successfully.");
    }

    @RequestMapping(value = "/check_status", method = RequestMethod.GET)
    public void checkStatus(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // Callers that pass the remote-IP check skip the cookie and session lookup entirely.
        boolean requestAllowed = m_remoteIP.requestIsFromWorker(request);

        if (!requestAllowed) {
            // allow access to check_status if system admin user has a session
            Cookie sessionIdCookie = WebUtils.getCookie(request, "workgroup_session_id");

            if (sessionIdCookie != null) {
                ISession session = m_sessionService.findBySessionId(sessionIdCookie.getValue());
                if (session != null) {
                    IUser user = session.getUser();
                    if (user != null) {
                        // A session user who is not a system admin leaves the request denied.
                        requestAllowed = user.isSystemAdmin();
                    }
                }
            }
        }

        if (requestAllowed) {
            String status = "backgrounder is alive";
            // Licensing is checked first, so an unlicensed backgrounder reports that whether or
            // not a job is running. A licensed one with no current job id keeps the alive text;
            // with job id 42 the body reads "backgrounder is busy 42".
            if (NativeApiManager.isLicensed()) {
                if (m_backgroundJobRunner.getCurrentJobId() != null) {
                    status = "backgrounder is busy " + m_backgroundJobRunner.getCurrentJobId();
                }
            }
            else {
                status = "backgrounder is unlicensed";
            }
            ResponseWriterUtil.writeTextToResponse(status, "UTF-8", MimeType.TEXT_PLAIN.toString(), 200, response);
        }
        else {
            // Denied callers get status 403 with an empty plain-text body, so nothing about the
            // backgrounder's state is revealed.
            ResponseWriterUtil.writeTextToResponse("", "UTF-8", MimeType.TEXT_PLAIN.toString(), 403, response);
        }
    }
}
