/*
 * Exposes the logged-in user of a session by delegating every query to the wrapped ISession,
 * either directly or through the session's user and its system user. Nothing is cached, so each
 * call reflects whatever the session returns at that moment.
 */
package com.elverel.domain.user;

import com.elverel.domain.site.ISite;
import com.elverel.domain.user.auth.ISession;

public class AuthenticatedUser implements IAuthenticatedUser {

    /**
     * The only state; a null session is accepted here but makes every getter throw
     * NullPointerException.
     */
    private final ISession m_session;

    public AuthenticatedUser(ISession session) {
        m_session = session;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.elverel.domain.user.IAuthenticatedUser#getSessionId()
     */
    @Override
    public String getSessionId() {
        return m_session.getSessionId();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.elverel.domain.user.IAuthenticatedUser#getSession()
     */
    @Override
    public ISession getSession() {
        return m_session;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.elverel.domain.user.IAuthenticatedUser#getUserId()
     */
    @Override
    public int getUserId() {
        // Except for getSessionId, getSession, isGuest and isTrustedSession, each getter goes
        // through m_session.getUser(), so it needs the session to have a user.
        return m_session.getUser().getId();
    }


    /*
     * (non-Javadoc)
     *
     * @see com.elverel.domain.user.IAuthenticatedUser#getUser()
     */
    @Override
    public IUser getUser() {
        return m_session.getUser();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.elverel.domain.user.IAuthenticatedUser#isGuest()
     */
    @Override
    public boolean isGuest() {
        // Guest status is answered by the session, not by the user object.
        return m_session.isUserForSessionGuest();
    }

    public boolean isTrustedSession() {
        return m_session.isTrustedSession();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.elverel.domain.user.IAuthenticatedUser#isSystemAdmin()
     */
    @Override
    public boolean isSystemAdmin() {
        return m_session.getUser().isSystemAdmin();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.elverel.domain.user.IAuthenticatedUser#isContentAdmin()
     */
    @Override
    public boolean isContentAdmin() {
        return m_session.getUser().isContentAdmin();
    }

    public boolean isPublisher() {
        return m_session.getUser().isPublisher();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.elverel.domain.user.IAuthenticatedUser#getName()
     */
    @Override
    public String getName() {
        // Name, email and qualified name come from the system user behind the session's user, not
        // from the session user itself.
        return m_session.getUser().getSystemUser().getName();
    }

    public String getEmail() {
    	return m_session.getUser().getSystemUser().getEmail();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.elverel.domain.user.IAuthenticatedUser#getSiteId()
     */
    @Override
    public int getSiteId() {
        return m_session.getUser().getSiteId();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.elverel.domain.user.IAuthenticatedUser#getSite()
     */
    @Override
    public ISite getSite() {
        return m_session.getUser().getSite();
    }

    @Override
    public boolean isServiceProcessUser() {
        return m_session.getUser().isServiceProcessUser();
    }

    public String getQualifiedName() {
        return m_session.getUser().getSystemUser().getQualifiedName();
    }
}
