/*
 * Exposes a remote agent record through the domain agent interface, passing each field straight
 * through from the wrapped instance.
 */
package com.elverel.domain.online.remoterefresh;

import com.elverel.domain.remoterefresh.IRemoteAgent;

import java.util.Date;

public class RemoteAgent implements IRemoteAgent
{
    private final com.elverel.remoteagents.RemoteAgent m_wrapped;

    RemoteAgent(com.elverel.remoteagents.RemoteAgent wrapped)
    {
        m_wrapped = wrapped;
    }

    @Override
    public int getId()
    {
        return m_wrapped.getId();
    }

    @Override
    public String getName()
    {
        return m_wrapped.getName();
    }

    @Override
    public int getOwnerId()
    {
        return m_wrapped.getOwnerId();
    }

    @Override
    public String getDeviceId()
    {
        return m_wrapped.getDeviceId();
    }

    @Override
    public Date getSchedulesSyncedAt()
    {
        long time = m_wrapped.getSchedulesSyncedAt();
        // A sync time of zero or below is returned as null rather than as a Date at the epoch.
        return time > 0 ? new Date(time) : null;
    }
}
