/*
 * Provides a fixed authenticated identity for internal service work that has no real account: user
 * id 0, empty name and email, no session, and system and content admin rights. The outer object
 * holds a placeholder ISystemUser whose getters return null, false or 0, plus an IUser built
 * around it that stores only the site id. The site id and the service-process flag are delegated
 * to that inner user, while the remaining answers are constants.
 */
package com.elverel.domain.authorization;

import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomain;
import com.elverel.domain.user.ILicensingRole;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.domain.user.auth.ISession;

import java.util.Collection;
import java.util.Date;

public class ServiceProcessUser implements IAuthenticatedUser {
    /**
     * Set by its initializer before the constructor body runs, so it is already present when
     * handed to the inner user.
     */
    private final ServiceProcessISystemUserImpl m_systemUser = new ServiceProcessISystemUserImpl();
    private final ServiceProcessIUserImpl m_user;

    /**
     * Each getter returns a constant, null for references, false for flags and 0 for the id, so
     * callers reading system-user details must accept nulls.
     */
    public static class ServiceProcessISystemUserImpl implements ISystemUser {
        @Override
        public String getEmail() {
            return null;
        }

        @Override
        public String getName() {
            return null;
        }

		@Override
		public String getQualifiedName() {
			return null;
		}

        @Override
        public String getFriendlyName() {
            return null;
        }

        public EncryptedAttribute getKeychainAndAssetKey() {
            return null;
        }

        @Override
        public Integer getAdminLevel() {
            return null;
        }

        @Override
        public boolean isSystemAdmin() {
            return false;
        }

        public String getHashedPassword() {
            return null;
        }

        public String getSalt() {
            return null;
        }

        @Override
        public IDomain getDomain() {
            return null;
        }

        @Override
        public int getId() {
            return 0;
        }

        @Override
        public String getAuthUserId() {
            return null;
        }

        @Override
        public Object getStructuralObject() {
            return null;
        }

        public boolean isLocalUser() {
            return false;
        }

		public boolean isGuest() {
			return false;
		}
    }

    /**
     * Keeps only the system user and site id given at construction; every other answer is a
     * constant. Admin checks return true, publisher and guest return false, and most details,
     * including site, group ids and limits, are null.
     */
    public static class ServiceProcessIUserImpl implements IUser {

        private ISystemUser m_systemUser;

        private int m_siteId;

        public ServiceProcessIUserImpl(ISystemUser systemUser, int siteId) {
            m_systemUser = systemUser;
            m_siteId = siteId;
        }

        @Override
        public ISystemUser getSystemUser() {
            return m_systemUser;
        }

        @Override
        public ILicensingRole getLicensingRole() {
            return null;
        }

        @Override
        public Integer getAdminLevel() {
            return null;
        }

        /**
         * Boxes the int field, so the value is never null.
         */
        @Override
        public Integer getSiteId() {
            return m_siteId;
        }

        @Override
        public ISite getSite() {
        	// No site object is held, so the outer getSite also yields null.
        	return null;
        }

        public boolean isExplicitPublisher() {
            return false;
        }

        @Override
        public boolean isAdmin() {
            return true;
        }

        /**
         * Returns true whatever onlyFull requests.
         */
        public boolean isAdmin(
        		boolean onlyFull) {
            return true;
        }

        @Override
        public boolean isSystemAdmin() {
            return true;
        }

        @Override
        public boolean isContentAdmin() {
            return true;
        }

        public Integer getCombinedAdminLevel() {
            return null;
        }

        @Override
        public boolean isPublisher() {
            return false;
        }

        @Override
        public boolean isGuest() {
            return false;
        }

        public Long getQueryLimit() {
            return null;
        }

        @Override
        public int getId() {
            return 0;
        }

        @Override
        public Integer getPublisherTristate() {
            return null;
        }

        public Boolean getSystemAdminAuto() {
            return null;
        }

        @Override
        public String getEmail() {
            return null;
        }

        public Integer getStorageLimit() {
            return null;
        }

        public Boolean getExtractsRequired() {
            return null;
        }

        public Integer getRowLimit() {
            return null;
        }

        @Override
        public Date getLoginAt() {
            return null;
        }

        @Override
        public String getLuid() {
            return null;
        }

        @Override
        public Object getStructuralObject() {
            return null;
        }

        @Override
        public Collection<Integer> getGroupIds() {
            return null;
        }

        @Override
        public SiteRole getSiteRole() {
            return null;
        }

        @Override
        public boolean isServiceProcessUser() {
            return true;
        }

		public boolean isHidden() {
			return true;
		}

        public boolean isReadOnly() {
            return true;
        }

        /**
         * Delegates to the placeholder system user and so yields null, while the outer class
         * answers an empty string.
         */
        public String getQualifiedName() {
            return m_systemUser.getQualifiedName();
        }
    }

    /**
     * Without an explicit site the site id defaults to 0.
     */
    public ServiceProcessUser() {
        this(0);
    }

    public ServiceProcessUser(int siteId) {
        m_user = new ServiceProcessIUserImpl(m_systemUser, siteId);
    }

    /**
     * Answers an empty string rather than reading the placeholder system user, whose name is null.
     */
    @Override
    public String getName() {
        return "";
    }

	public String getQualifiedName() {
		return "";
	}

    public String getEmail() {
        return "";
    }

    @Override
    public int getUserId() {
        return 0;
    }

    @Override
    public int getSiteId() {
        // Delegates to the inner user; unboxing the Integer cannot meet null, because the inner
        // value comes from an int field.
        return m_user.getSiteId();
    }

	@Override
	public ISite getSite() {
		return m_user.getSite();
	}

    @Override
    public String getSessionId() {
        return "";
    }

    @Override
    public ISession getSession() {
        return null;
    }

    @Override
    public IUser getUser() {
        return m_user;
    }

    @Override
    public boolean isGuest() {
        return false;
    }

    public boolean isTrustedSession() {
        return false;
    }

    @Override
    public boolean isSystemAdmin() {
        return true;
    }

    @Override
    public boolean isContentAdmin() {
        return true;
    }

    /**
     * Answered here as true rather than delegated; the inner user's isPublisher returns false.
     */
    @Override
    public boolean isPublisher() {
        return true;
    }

    @Override
    public boolean isServiceProcessUser() {
        // Delegates to the inner user, whose answer is true.
        return m_user.isServiceProcessUser();
    }
}
