/*
 * Tracks VizQL sessions by giving each one an expiry job on a single-thread scheduler, keyed by
 * the core session id. It can also group sessions under a per-cookie Client record.
 * startTrackingSession schedules the tracker to run after the configured number of minutes.
 * touchSessionJob cancels that job and schedules it again, and throws SessionGoneException once
 * the job is done. addOrUpdateClientInformation links a session to its cookie's Client under a
 * key, and removeSession undoes that link and drops the Client once it is empty. After cleanUp
 * sets m_isDone, most public methods return at once with -1, null or nothing.
 */
package com.elverel.model.vizql.util;

import com.google.common.collect.Maps;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.metrics.ISessionMetricsInfoTracker;
import com.elverel.core.metrics.SessionMetricsInfo;
import com.elverel.domain.user.IUserService;
import com.elverel.model.vizql.SessionGoneException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PreDestroy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Maintains heartbeat information from all VizQL Server Sessions.
 */
@Component
public class SessionSynchronizer implements ISessionSynchronizer, ISessionMetricsInfoTracker {
    /** Mapping of cookie -> tracker info. */
    private ConcurrentHashMap<String, Client> m_clients = new ConcurrentHashMap<>();

    /** Mapping of coreSessionId -> tracker job. */
    private Map<String, SessionJobTracker> m_sessionJobTrackers = Maps.newConcurrentMap();

    /**
     * Volatile so that other request threads see the shutdown flag set by cleanUp without locking.
     */
    private volatile boolean m_isDone = false;
    /**
     * One worker thread runs every scheduled VizqlSessionTracker when its session's expiry delay
     * ends.
     */
    private ScheduledThreadPoolExecutor m_scheduledExecutorService =
            new ScheduledThreadPoolExecutor(1);

    private final IApp m_app;

    @Autowired
    private IUserService m_userService;

    @Autowired
    private ConfigurationSupportService m_configurationSupportService;

    @Autowired
    public SessionSynchronizer(IApp app) {
        m_app = app;
        // Cancelled tasks are removed from the queue right away, so the cancel-and-reschedule on
        // each touch does not leave dead entries behind.
        m_scheduledExecutorService.setRemoveOnCancelPolicy(true);
    };

    protected Log m_logger = LogFactory.getLog(getClass());

    @PreDestroy
    public void cleanUp() {
        // Clean up our thread
        m_isDone = true;
        // shutdownNow stops pending expiry jobs first. The loop then deletes the stored session
        // info for each tracked session that has a cookie.
        m_scheduledExecutorService.shutdownNow();
        // clean up our table(s) as well
        for (Map.Entry<String, SessionJobTracker> entry:m_sessionJobTrackers.entrySet()) {
            VizqlSessionTracker tracker = entry.getValue().getTracker();
            String cookie = tracker.getCookie();
            if (cookie != null) {
                String sessionId = tracker.getSessionId();
                sessionId =  m_configurationSupportService.getSessionGuid(getCoreSessionId(sessionId));
                m_userService.deleteVizqlSessionInfo(tracker.getSessionId(), cookie);
            }
        }
    }

    @Override
    public String getCoreSessionId(String longSessionId) {
        // A trailing "-digits:digits" suffix is stripped. For example, "3fa9-12:7" gives "3fa9". A
        // string that does not match as a whole, such as "xyz" or "3fa9-12", is returned
        // unchanged.
        Pattern sessionIdFormat = Pattern.compile("([0-9a-fA-F]+)(-[0-9]+:[0-9]+)?");
        Matcher matcher = sessionIdFormat.matcher(longSessionId);
        if (matcher.matches()) {
            return matcher.group(1);
        } else {
            return longSessionId;
        }
    }

    @Override
    public void startTrackingSession(String sessionId, String cookie, SessionMetricsInfo sessionMetricsData) {
        if(m_isDone) {
            return;
        }
        VizqlSessionTracker sessionTracker = new VizqlSessionTracker(sessionId, cookie, sessionMetricsData);
        // The delay is read from configuration in minutes when the job is scheduled.
        ScheduledFuture<?> job = m_scheduledExecutorService.schedule(sessionTracker, getExpiry(), TimeUnit.MINUTES);
        SessionJobTracker jobTracker = new SessionJobTracker(sessionTracker, job);
        // The tracker is stored under the core id, so later lookups with either the long id or the
        // core id find the same entry.
        m_sessionJobTrackers.put(getCoreSessionId(sessionId), jobTracker);
    }

    @Override
    public SessionJobTracker getSessionJobTracker(String sessionId) {
        return m_sessionJobTrackers.get(getCoreSessionId(sessionId));
    }

    @Override
    public int addOrUpdateClientInformation(String cookie, String key, String sessionId) {
        if (m_isDone) {
            return -1; //Should never happen but could on shutdown
        }
        int clientNum = -1;
        // Use the cookie as an identifier if one is provided.
        if (cookie != null) {
            // Only save sessions in memory if configuration allows for multiple clients
            if (m_app.getBool("vizqlserver.multiple_clients_per_user")) {
                SessionJobTracker jobTracker = getSessionJobTracker(sessionId);
                // putIfAbsent followed by get makes concurrent callers with the same cookie share
                // one Client. The null check covers a removeSession that drops the Client between
                // these two calls.
                m_clients.putIfAbsent(cookie, new Client(m_app.getBool("vizqlserver.multiple_clients_use_last_updated")));
                Client client = m_clients.get(cookie);
                if (client != null) {
                    clientNum = client.addSession(key, sessionId);
                    // The key is stored on the tracker so that removeSession and touchSessionJob
                    // can later find this session's entry in the Client.
                    jobTracker.getTracker().setClientMapping(key);
                }
            }
        }
        return clientNum;
    }

    @Override
    public void removeSession(String sessionId) {
        if (m_isDone) {
            return;
        }
        // The entry is removed before the Client is updated, and an unknown or already removed id
        // returns quietly.
        SessionJobTracker tracker = m_sessionJobTrackers.remove(getCoreSessionId(sessionId));
        if (tracker == null) {
            return;
        }
        String cookie = tracker.getTracker().getCookie();
        if (cookie != null) {
            Client client = m_clients.get(cookie);
            if (client != null) {
                String mapping = tracker.getTracker().getClientMapping();
                client.forgetSession(mapping, sessionId);
                // Empty Clients are dropped so the cookie map holds only cookies that still have
                // sessions.
                if (client.isEmpty()) {
                    m_clients.remove(cookie);
                }
            }
        }
    }

    @Override
    public void touchSessionJob(SessionJobTracker sessionJobTracker) throws SessionGoneException {
        if(m_isDone) {
            return;
        }
        // A session whose job is done is reported as gone rather than revived.
        if (sessionJobTracker.isJobDone()) {
            throw new SessionGoneException();
        }

        // Get the job, cancel it and update state
        sessionJobTracker.getJob().cancel(false);
        // Rescheduling restarts the whole expiry window from now. With a 30-minute timeout, a
        // touch at minute 20 moves expiry to minute 50.
        sessionJobTracker.setJob(m_scheduledExecutorService.schedule(sessionJobTracker.getTracker(), getExpiry(), TimeUnit.MINUTES));

        //Getting session as a client so that we can get last updated.
        VizqlSessionTracker tracker = sessionJobTracker.getTracker();
        //Update last updated where necessary
        String cookie = tracker.getCookie();
        if (cookie != null) {
            Client client = m_clients.get(cookie);
            if (client != null) {
                // The Client's record for this session is refreshed with the same key that was
                // stored when the client was registered.
                client.updateSession(tracker.getClientMapping(), tracker.getSessionId());
            }
        }
    }

    @Override
    public SessionMetricsInfo getSessionMetricsInfo(String sessionId) {
        if (m_isDone) {
            return null;
        }
        SessionJobTracker sessionJobTracker = m_sessionJobTrackers.get(getCoreSessionId(sessionId));
        if (sessionJobTracker == null) {
            return null;
        }
        return sessionJobTracker.getTracker().getSessionMetricsInfo();
    }

    @Override
    public Client.SessionIdAndClientId getSessionIdForClient(String cookie, String key, Integer clientNum) {
        if (m_isDone) {
            return null;
        }
        if (cookie != null) {
            Client client = m_clients.get(cookie);
            if (client != null) {
                // Returns null when the cookie is null or has no Client.
                return client.getSession(key, clientNum);
            }
        }
        return null;
    }

    private int getExpiry() {
        // The value is read on every call, so a changed setting applies to the next job that is
        // scheduled or rescheduled.
        return m_app.getInt("vizqlserver.session.expiry.timeout");
    }

}
