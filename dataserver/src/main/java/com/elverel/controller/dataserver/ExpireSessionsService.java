/*
 * Tracks data-server sessions by routing id, with the time each was last touched, and expires the
 * ones left idle longer than a configured number of minutes by sending cancel and delete requests
 * to the native data server. Request handlers record activity with updateSessionExpiry, read
 * entries back with getSessionInfo and drop them with deleteSessionExpiry. expireSessions scans
 * the same shared concurrent map and removes an entry only when the delete response does not
 * report a locked session. deleteDeadExtractSessions passes the data server's current session list
 * to the extract service for datasource-type cleanup.
 */
package com.elverel.controller.dataserver;

import com.google.common.collect.Maps;
import com.elverel.core.configuration.IApp;
import com.elverel.core.util.SafeXmlParser;
import com.elverel.model.workgroup.ExtractSession;
import com.elverel.model.workgroup.service.IExtractService;
import com.elverel.nativeapi.dll.DataServer;
import com.elverel.nativeapi.dll.StringOptionTable;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExpireSessionsService
{
    private final IApp m_app;
    private final IExtractService m_extractService;
    /**
     * A concurrent map lets expireSessions iterate and remove entries while request threads add or
     * refresh them, without a ConcurrentModificationException.
     */
    private final Map<String, SessionInfo> m_sessionMap;

    /**
     * Immutable snapshot of a session; the stored lastAccessTime is always set by
     * updateSessionExpiry, so callers may pass null for the date.
     */
    public static class SessionInfo {
        public final Date lastAccessTime;
        public final String username;
        public final String sitename;
        public final String workgroupSessionId;
        public final Integer datasourceId;
        public SessionInfo(Date date, String userName, String siteName, String sessionId, Integer datasourceId) {
            this.lastAccessTime = date;
            this.username = userName;
            this.sitename = siteName;
            this.workgroupSessionId = sessionId;
            this.datasourceId = datasourceId;
        }
    };

    protected Log m_logger = LogFactory.getLog(getClass());

    @Autowired
    public ExpireSessionsService(IApp app, IExtractService extractService)
    {
        m_app = app;
        m_extractService = extractService;
        m_sessionMap = Maps.newConcurrentMap();
    }

    // for each expired session,
    // dispatch cancel.xml with the session-id
    // then dispatch delete.xml with the session-id
    public void expireSessions()
    {
        // The timeout is configured in minutes; for example, 30 becomes 1,800,000 ms, and sessions
        // last touched before now minus that are expired.
        long expiry =
            TimeUnit.MINUTES.toMillis(
                    m_app.getInt("dataserver.session.expiry.timeout"));
        Date expired = new Date(new Date().getTime() - expiry);

        for (Map.Entry<String, SessionInfo> entry : m_sessionMap.entrySet())
        {
            Date ts = entry.getValue().lastAccessTime;
            if (ts.before(expired))
            {
                String routingId = entry.getKey();
                // Routing ids must contain a '-'; the data-server session id is the part before
                // the first one, so "abc-1" gives "abc".
                String sessionId = routingId.substring(0, routingId.indexOf("-"));
                m_logger.info("expiring: '" + routingId +
                                       "' which was last touched at " + ts);

                StringOptionTable stringTable = new StringOptionTable();
                stringTable.put("session-id", sessionId);

                // The cancel response is ignored; only the delete response decides whether the
                // entry is dropped.
                DataServer.Dispatch("cancel.xml",  stringTable);
                String deleteResponse =  DataServer.Dispatch("delete.xml",  stringTable);

                // Only remove the session if it is not a locked session
                if(!isSessionLocked(deleteResponse)){
                    m_sessionMap.remove(routingId);
                    DataServerPerformanceCounters.getInstance().sessionEnded();
                } else {
                    m_logger.info("Cannot delete locked session '" + sessionId + "'");
                }
            }
        }
    }

    public void deleteDeadExtractSessions()
    {
        m_extractService.deleteDeadExtractSessions(DataServer.GetSingleton().ListSessions(),
                                                   ExtractSession.SessionType.Datasource);
    }

    /**
     * Stores a copy stamped with the current time and ignores the caller's lastAccessTime; a null
     * routing id or info does nothing, and the asserts only run with assertions enabled.
     */
    public void updateSessionExpiry(String routingId, SessionInfo sessionInfo)
    {
        if(routingId != null && sessionInfo != null) {
            assert sessionInfo.username != null;
            assert sessionInfo.sitename != null;
            m_sessionMap.put(routingId,
                             new SessionInfo(new Date(),
                                             sessionInfo.username,
                                             sessionInfo.sitename,
                                             sessionInfo.workgroupSessionId,
                                             sessionInfo.datasourceId));
        }
    }

    /**
     * The performance counter is decremented even when no entry existed for this routing id.
     */
    public void deleteSessionExpiry(String routingId)
    {
        m_sessionMap.remove(routingId);
        DataServerPerformanceCounters.getInstance().sessionEnded();
    }

    /**
     * A session counts as locked when the first detail element anywhere in the response has
     * exactly the text "Locked SessionID"; an unparseable response is logged and treated as
     * unlocked, so the caller removes the entry.
     */
    private boolean isSessionLocked(String xmlResponse)
    {
        try
        {
            Element root = SafeXmlParser.parseText(xmlResponse).getRootElement();
            Node node = root.selectSingleNode("//detail");
            if (node != null && node.getText().equals("Locked SessionID")) {
                return true;
            }
            return false;
        }
        catch (DocumentException e)
        {
            m_logger.info("Couldn't parse delete.xml: " + e
                                   + "\n:" + xmlResponse);
        }
        return false;
    }

    public SessionInfo getSessionInfo(String routingId) {
        // The null check is needed because a concurrent hash map throws on a null key instead of
        // returning null.
        return (routingId != null) ? m_sessionMap.get(routingId) : null;
    }
}
