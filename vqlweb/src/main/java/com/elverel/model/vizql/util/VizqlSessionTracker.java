/*
 * Holds what the server keeps about one vizql session: its id, cookie, metrics info and client
 * mapping. Running it deletes the session's metrics and then destroys the session through
 * IVizqlSessionService. That service is reached through a static field that the nested Spring
 * component Util fills in after injection. A tracker run before that has happened finds the field
 * null.
 */
package com.elverel.model.vizql.util;

import com.elverel.core.metrics.SessionMetricsInfo;
import com.elverel.model.vizql.service.session.DestroySessionParams;
import com.elverel.model.vizql.service.session.IVizqlSessionService;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Server-side data tracking a vizql session; running it destroys the session.
 */
public class VizqlSessionTracker implements Runnable {
    private final String m_sessionId;
    private String m_cookie;
    /**
     * Final like the id, while the cookie and client mapping can be replaced after construction.
     */
    private final SessionMetricsInfo m_sessionMetricsInfo;

    private String m_clientMapping;

    public VizqlSessionTracker(String sessionId, String cookie, SessionMetricsInfo sessionMetricsInfo) {
        m_sessionId = sessionId;
        m_cookie = cookie;
        m_sessionMetricsInfo = sessionMetricsInfo;
    }

    public String getSessionId() {
        return m_sessionId;
    }

    public SessionMetricsInfo getSessionMetricsInfo() {
        return m_sessionMetricsInfo;
    }

    public String getCookie() {
        return m_cookie;
    }
    
    public void setCookie(String cookie) {
        m_cookie = cookie;
    }
    
    public String getClientMapping() {
        return m_clientMapping;
    }
    
    public void setClientMapping(String clientMapping) {
        m_clientMapping = clientMapping;
    }
    
    /**
     * Deletes the metrics before destroying the session, and passes only the session id to
     * destroy; the cookie and client mapping are not used here.
     */
    @Override
    public void run() {
        m_sessionMetricsInfo.delete();

        DestroySessionParams params = new DestroySessionParams();
        params.session = m_sessionId;
        params.skipRemoteCheck = true;
        params.verifyWgSession = false;
        Util.s_staticSessionService.destroy(params);
    }

    /**
     * Provides static access to an autowired IVizqlSessionService.
     */
    @Component
    public static class Util {
        @Autowired
        IVizqlSessionService m_sessionService;

        /**
         * Stays null until setup() runs on the Spring-created Util bean; run() relies on it being
         * set by then.
         */
        public static IVizqlSessionService s_staticSessionService;

        @PostConstruct
        void setup() {
            s_staticSessionService = m_sessionService;
        }
    }
}
