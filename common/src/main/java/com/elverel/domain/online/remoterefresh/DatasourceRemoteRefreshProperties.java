package com.elverel.domain.online.remoterefresh;

import com.elverel.datasourcerefresh.DatasourceRefreshProperties;
import com.elverel.datasourcerefresh.DatasourceRefreshSchedule;
import com.elverel.domain.content.DatasourceRefreshMode;
import com.elverel.domain.remoterefresh.IDatasourceRemoteRefreshProperties;
import com.elverel.domain.remoterefresh.IDatasourceRemoteRefreshSchedule;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adapts a DatasourceRefreshProperties to the domain interface; every getter reads through to the
 * wrapped object, so later changes to it are visible here.
 */
public class DatasourceRemoteRefreshProperties implements IDatasourceRemoteRefreshProperties
{
    private final DatasourceRefreshProperties m_wrapped;
    public DatasourceRemoteRefreshProperties(DatasourceRefreshProperties wrapped)
    {
        m_wrapped = wrapped;
    }

    /**
     * Gets the id of the datasource.
     */
    @Override
    public int getDatasourceId()
    {
        return m_wrapped.getDatasourceId();
    }

    /**
     * Gets the name of the datasource.
     */
    @Override
    public String getDatasourceName()
    {
        return m_wrapped.getDatasourceName();
    }

    /**
     * The time when the last full extract refresh finished.
     */
    @Override
    public Date getExtractsRefreshedAt()
    {
        // Builds a new Date on each call from the wrapped epoch-millisecond value, so callers may
        // mutate the result without affecting this object.
        return new Date(m_wrapped.getExtractsRefreshedAt());
    }

    /**
     * The time when the last incremental extract refresh finished.
     */
    @Override
    public Date getExtractsIncrementedAt()
    {
        return new Date(m_wrapped.getExtractsIncrementedAt());
    }

    /**
     * The DatasourceRefreshMode of a datasource tells us if the datasource is currently configured
     * to run remotely, on the server, or not configured.
     */
    @Override
    public DatasourceRefreshMode getRefreshMode()
    {
        // Any wrapped mode other than SERVER or REMOTE, including values added later, is reported
        // as UNKNOWN rather than failing.
        switch (m_wrapped.getRefreshMode())
        {
            case SERVER:
                return DatasourceRefreshMode.SERVER;
            case REMOTE:
                return DatasourceRefreshMode.REMOTE;
            default:
                return DatasourceRefreshMode.UNKNOWN;
        }
    }

    /**
     * The refresh schedules of the published datasource.
     */
    @Override
    public List<IDatasourceRemoteRefreshSchedule> getRefreshSchedules()
    {
        // Returns a new list on every call; adding to or removing from it does not change the
        // wrapped schedules, though each element still wraps the original schedule.
        List<DatasourceRefreshSchedule> items = m_wrapped.getRefreshSchedules();
        // Presized to the source count, since exactly one wrapper is added per item.
        List<IDatasourceRemoteRefreshSchedule> result = new ArrayList<IDatasourceRemoteRefreshSchedule>(items.size());
        for (DatasourceRefreshSchedule item : items)
        {
            result.add(new DatasourceRemoteRefreshSchedule(item));
        }
        return result;
    }

    /**
     * The time zone id of the remote agent that will run the extract refresh.
     */
    @Override
    public String getRemoteAgentTimeZoneId()
    {
        return m_wrapped.getRemoteAgentTimeZoneId();
    }

    /**
     * The name of the remote agent that will run the extract refresh.
     */
    @Override
    public String getRemoteAgentName()
    {
        return m_wrapped.getRemoteAgentName();
    }
}
