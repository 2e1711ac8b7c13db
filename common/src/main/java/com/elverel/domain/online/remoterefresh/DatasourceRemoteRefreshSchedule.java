/*
 * Adapts a refresh schedule record to the domain schedule interface by passing each getter and
 * setter through to a wrapped instance. The two ExtractRefreshType enums are translated by
 * matching FULL and INCREMENTAL. The static helpers go the other way, building a new record from
 * any implementation of the interface.
 */
package com.elverel.domain.online.remoterefresh;

import com.elverel.datasourcerefresh.DatasourceRefreshSchedule;
import com.elverel.domain.content.ExtractRefreshType;
import com.elverel.domain.remoterefresh.IDatasourceRemoteRefreshSchedule;

import java.util.Date;

public class DatasourceRemoteRefreshSchedule implements IDatasourceRemoteRefreshSchedule
{
    private final DatasourceRefreshSchedule m_wrapped;

    /**
     * The no-argument constructor wraps a new empty record, so later setter calls fill in a
     * schedule owned by this adapter.
     */
    public DatasourceRemoteRefreshSchedule()
    {
        m_wrapped = new DatasourceRefreshSchedule();
    }

    DatasourceRemoteRefreshSchedule(DatasourceRefreshSchedule wrapped)
    {
        m_wrapped = wrapped;
    }

    @Override
    public String getDefinition()
    {
        return m_wrapped.getDefinition();
    }

    @Override
    public void setDefinition(String definition)
    {
        m_wrapped.setDefinition(definition);
    }

    @Override
    public ExtractRefreshType getRefreshType()
    {
        switch (m_wrapped.getRefreshType())
        {
            case FULL:
                return ExtractRefreshType.FULL;
            case INCREMENTAL:
                return ExtractRefreshType.INCREMENTAL;
            default:
                return ExtractRefreshType.UNKNOWN;
        }
    }

    @Override
    public void setRefreshType(ExtractRefreshType refreshType)
    {
        m_wrapped.setRefreshType(getRefreshType(refreshType));
    }

    @Override
    public Date getNextRunTime()
    {
        return new Date(m_wrapped.getNextRunTime());
    }

    /**
     * Copies the definition, refresh type and next run time into a new record; getNextRunTime must
     * not return null here, since getTime is called on it.
     */
    public static DatasourceRefreshSchedule getDatasourceRefreshSchedule(IDatasourceRemoteRefreshSchedule value)
    {
        return new DatasourceRefreshSchedule()
            .setDefinition(value.getDefinition())
            .setRefreshType(getRefreshType(value.getRefreshType()))
            .setNextRunTime(value.getNextRunTime().getTime());
    }

    /**
     * Shared by setRefreshType and getDatasourceRefreshSchedule; any constant other than FULL or
     * INCREMENTAL, including UNKNOWN, becomes UNKNOWN.
     */
    public static com.elverel.datasourcerefresh.ExtractRefreshType getRefreshType(ExtractRefreshType refreshType)
    {
        switch (refreshType)
        {
            case FULL:
                return com.elverel.datasourcerefresh.ExtractRefreshType.FULL;
            case INCREMENTAL:
                return com.elverel.datasourcerefresh.ExtractRefreshType.INCREMENTAL;
            default:
                return com.elverel.datasourcerefresh.ExtractRefreshType.UNKNOWN;
        }
    }
}
