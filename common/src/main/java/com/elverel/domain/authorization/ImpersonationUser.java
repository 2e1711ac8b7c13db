package com.elverel.domain.authorization;

import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.ISession;

/**
 * An authenticated user that wraps an impersonated user. It has no session.
 * @see IAuthenticatedUser
 */
public class ImpersonationUser implements IAuthenticatedUser {
	/**
	 * Every getter except the session ones delegates to this user. A null user fails on the first
	 * such call.
	 */
	private IUser m_user;

	public ImpersonationUser(IUser user) {
		m_user = user;
	}
	
	/**
	 * The user's name.
	 */
	@Override
	public String getName() {
		// The name comes from the system user, not from the site user.
		return m_user.getSystemUser().getName();
	}
	
	/**
	 * @return the user's email, if there is one.
	 */
    public String getEmail() {
        return m_user.getSystemUser().getEmail();
    }

    /**
     * The user's id.
     */
    @Override
    public int getUserId() {
        return m_user.getId();
    }

    /**
     * The site id of the user.
     */
    @Override
    public int getSiteId() {
        return m_user.getSiteId();
    }

    @Override
    public ISession getSession() {
    	// There is never a session for an impersonated user, so callers must handle null here.
    	return null;
    }

    /**
     * Always empty, as there is no session.
     */
    @Override
    public String getSessionId() {
        return "";
    }

    @Override
    public IUser getUser() {
        return m_user;
    }

    @Override
    public ISite getSite() {
    	return m_user.getSite();
    }

    @Override
    public boolean isGuest() {
    	return m_user.isGuest();
    }

    /**
     * Always false, because impersonation has no session that could be trusted.
     */
    public boolean isTrustedSession() {
        return false;
    }

    /**
     * @return true if the user has the System Administrator role.
     */
    @Override
    public boolean isSystemAdmin() {
        return m_user.isSystemAdmin();
    }

    /**
     * @return true if the user has the Content Administrator role.
     */
    @Override
    public boolean isContentAdmin() {
        return m_user.isContentAdmin();
    }

    /**
     * @return true if the user has the Publisher role.
     */
    @Override
    public boolean isPublisher() {
        return m_user.isPublisher();
    }

    /**
     * @return true if the user is the service process user.
     */
    @Override
    public boolean isServiceProcessUser() {
        return m_user.isServiceProcessUser();
    }

	public String getQualifiedName() {
		return m_user.getSystemUser().getQualifiedName();
	}
}
