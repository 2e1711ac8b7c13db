/*
 * Each operation takes the acting IAuthenticatedUser first and names a data source by a URI string
 * or an agent by its name string. Reads return the schedule and properties types of this package,
 * and writes return nothing. IDatasourceRemoteRefreshSchedule has setters for its definition and
 * refresh type, so a schedule list read here can be edited and passed back to
 * updateDatasourceRefreshSchedules.
 */
package com.elverel.domain.remoterefresh;

import com.elverel.domain.content.DatasourceRefreshMode;
import com.elverel.domain.content.ExtractRefreshType;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

/**
 * Reads and changes, through the remote refresh services, which remote agent refreshes a data source
 * and on which schedules, and lists and removes remote agents.
 */
public interface IVizPortalRemoteAgentService {
    List<IDatasourceRemoteRefreshSchedule> getDatasourceRemoteRefreshSchedules(IAuthenticatedUser user,
                                                                               String datasourceUri);

    /**
     * The returned properties also expose a schedule list through getRefreshSchedules, of the same
     * element type as the call above.
     */
    IDatasourceRemoteRefreshProperties getDatasourceRefreshProperties(IAuthenticatedUser user, String datasourceUri);

    /**
     * The time zone id is passed beside the agent name; each returned properties object has its
     * own getRemoteAgentTimeZoneId.
     */
    List<IDatasourceRemoteRefreshProperties> getRemoteAgentDatasources(IAuthenticatedUser user, String remoteAgentName,
                                                                       String timeZoneId);

    void updateDatasourceRefreshMode(IAuthenticatedUser user, String datasourceUri, DatasourceRefreshMode refreshMode);

    /**
     * The agent is given by name, not by an IRemoteAgent id.
     */
    void updateDatasourceAgent(IAuthenticatedUser user, String datasourceUri, String remoteAgentName);

    /**
     * Builds one schedule from a definition string and an ExtractRefreshType; nothing is returned.
     */
    void addNewDatasourceRefreshSchedule(IAuthenticatedUser user, String datasourceUri, String scheduleDefinition,
                                         ExtractRefreshType refreshType);

    void updateDatasourceRefreshSchedules(IAuthenticatedUser user, String datasourceUri,
                                          List<IDatasourceRemoteRefreshSchedule> scheduleProperties);

    List<IRemoteAgent> getRemoteAgentList(IAuthenticatedUser user);

    /**
     * The owner id is a boxed Integer, so null can be passed.
     */
    List<IRemoteAgent> getRemoteAgentList(IAuthenticatedUser user, Integer ownerUserId);

    void removeRemoteAgent(IAuthenticatedUser user, String remoteAgentName);
}
