package com.elverel.domain.remoterefresh;

import com.elverel.domain.content.DatasourceRefreshMode;

import java.util.Date;
import java.util.List;

/**
 * How a data source is refreshed by a remote agent: the mode, the agent and its schedules.
 */
public interface IDatasourceRemoteRefreshProperties {
    int getDatasourceId();

    String getDatasourceName();

    Date getExtractsRefreshedAt();

    Date getExtractsIncrementedAt();

    DatasourceRefreshMode getRefreshMode();

    List<IDatasourceRemoteRefreshSchedule> getRefreshSchedules();

    /**
     * The agent's time zone comes as an id string, not a TimeZone object.
     */
    String getRemoteAgentTimeZoneId();

    String getRemoteAgentName();
}
