package com.elverel.domain.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elverel.model.workgroup.Session;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.user.SessionImpl;

import org.junit.Test;

/**
 * A signed-in user is a system admin exactly when the system user behind the session's site user
 * has the full admin level, whatever the user's level on the site.
 */
public class AuthenticatedUserTest {

    /**
     * The system admin level sits on SystemUser and the site level on User; the session reaches
     * the system user only through the User.
     */
    private static AuthenticatedUser signedIn(int systemAdminLevel, int siteAdminLevel) {
        SystemUser systemUser = new SystemUser();
        systemUser.setAdminLevel(systemAdminLevel);
        User user = new User();
        user.setSystemUser(systemUser);
        user.setAdminLevel(siteAdminLevel);
        Session session = new Session();
        session.setUser(user);
        return new AuthenticatedUser(SessionImpl.getISession(session));
    }

    @Test
    public void aSystemAdminIsASystemAdmin() {
        // The full system level counts even with no admin level on the site.
        assertTrue(signedIn(User.DB_ADMIN_FULL, User.DB_ADMIN_NOT).isSystemAdmin());
    }

    @Test
    public void aPlainUserIsNotASystemAdminEvenAsSiteAdmin() {
        // A content admin level on the site does not make a system admin.
        assertFalse(signedIn(User.DB_ADMIN_NOT, User.DB_ADMIN_CONTENT).isSystemAdmin());
    }
}
