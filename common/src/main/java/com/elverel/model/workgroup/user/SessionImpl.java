/*
 * Adapts a workgroup Session to ISession by delegating to the wrapped session. The SAML name id,
 * authenticity token and remote IP are read from the session's wg data and come back null when
 * that data is absent. The user is returned wrapped as IUser. getStructuralObject returns the same
 * instance the adapter reads, so state changed through either is seen by both.
 */
package com.elverel.model.workgroup.user;

import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.ISession;
import com.elverel.model.workgroup.Session;

import java.util.Date;

public final class SessionImpl implements ISession
{

    private final Session m_session;

    public static ISession getISession(Session session)
    {
        // A null session returns null; a non-null one goes to the private constructor.
        return (session == null) ? null : new SessionImpl(session);
    }

    private SessionImpl(Session session)
    {
        if (session == null)
            throw new NullPointerException("session can not be null");
        m_session = session;
    }

    public Integer getId()
    {
        return m_session.getId();
    }

    public String getSessionId()
    {
        return m_session.getSessionId();
    }

    @Override
    public IUser getUser()
    {
        // Returns a fresh IUser wrapper on each call, built by UserImpl from the session's user.
        return UserImpl.getIUser(m_session.getUser());
    }

    public Date getUpdatedAt()
    {
        return m_session.getUpdatedAt();
    }

    public String getSamlNameID()
    {
        // Returns null rather than throwing when the session carries no wg data.
        if (m_session.getWgData() != null)
            return m_session.getWgData().samlNameID;
        return null;
    }

    public String getWgSharedData()
    {
        return m_session.getWgSharedData();
    }

    public String getAuthenticityToken()
    {
        if (m_session.getWgData() != null)
            return m_session.getWgData().auth_token;
        return null;
    }

    public String getVizqlSharedData()
    {
        return m_session.getVizqlSharedData();
    }

    public boolean isUserForSessionGuest()
    {
        return m_session.isUserForSessionGuest();
    }

    public boolean isTrustedSession()
    {
        return m_session.isTrustedSession();
    }

    public void update()
    {
        // Passes straight to the wrapped session; the adapter keeps no state of its own.
        m_session.update();
    }

    @Override
    public Session getStructuralObject()
    {
        return m_session;
    }

    public String getRemoteIp()
    {
        // Like the other wg data getters this returns null when the wg data is
        // absent.
        if (m_session.getWgData() != null)
            return m_session.getWgData().remoteIp;
        return null;
    }

    public long getSecondsUntilExpiration()
    {
        return m_session.getSecondsUntilExpiration();
    }
}
