package com.elverel.domain.user.service;

import static com.elverel.test.WorkgroupTestDatabase.execute;
import static com.elverel.test.WorkgroupTestDatabase.insert;
import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.core.search.impl.NoOpPendingItemsTracker;
import com.elverel.domain.exceptions.AlreadyExistsException;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.AuthenticatedUser;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserOperationResult;
import com.elverel.domain.user.UserActionResultCode;
import com.elverel.domain.user.auth.ISessionService;
import com.elverel.domain.user.exceptions.InsufficientLicenseException;
import com.elverel.test.ProgramTestContext;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * User management of the domain (the bean of the backgrounder's context) on a site of the test's
 * own, with no licence: local groups and users are made and deleted, and any licensed site role
 * is refused for want of a licence.
 */
public class UserManagementServiceLibraryTest {

    private static UserManagementService s_service;

    @BeforeClass
    public static void start() throws Exception {
        ProgramTestContext program = LibraryTestRows.program();
        // One service for all tests. Each test makes its own site, so their rows never meet.
        s_service = program.getBean(UserManagementService.class);
    }

    /** A local group is made on the actor's site and deleted again. */
    @Test
    public void createsAndDeletesALocalGroup() throws Exception {
        int siteId = LibraryTestRows.site(LibraryTestRows.unique("umgroup"));
        // An admin of that site. The group is made on the actor's site.
        IAuthenticatedUser admin = LibraryTestRows.admin(siteId);

        IGroup group = s_service.createLocalGroup(new NoOpPendingItemsTracker(), admin, "Analysts");

        // Matched by both id and site, so the group must be on the actor's site.
        assertEquals("Analysts", value("SELECT name FROM groups WHERE id = ? AND site_id = ?",
            group.getId(), siteId));
        s_service.deleteGroup(new NoOpPendingItemsTracker(), admin, group.getId());
        assertNull(value("SELECT name FROM groups WHERE id = ?", group.getId()));
    }

    /**
     * A new local user asked for as interactor is made, but stays unlicensed: the licensing role
     * check finds no free licence on an unlicensed server.
     */
    @Test
    public void newLocalUserGetsNoLicensedRole() throws Exception {
        int siteId = LibraryTestRows.site(LibraryTestRows.unique("umuser"));
        String name = LibraryTestRows.unique("ann");

        // INTERACTOR is asked for and the user is still made. Only the role is withheld.
        IUserOperationResult result = s_service.createOrAddLocalUser(new NoOpPendingItemsTracker(),
            LibraryTestRows.admin(siteId), name, "secret-Pa55", IUser.SiteRole.INTERACTOR);

        assertTrue(result.getResultCodes().contains(UserActionResultCode.SYSTEM_USER_CREATED.value));
        assertTrue(result.getResultCodes().contains(UserActionResultCode.SITE_USER_CREATED.value));
        // The refused role shows up as a result code, not as an exception.
        assertTrue(result.getResultCodes().contains(
            UserActionResultCode.SITE_ROLE_NOT_CHANGED_INSUFFICIENT_LICENSES.value));
        // 3 is the licensing_role_id an unlicensed user holds, as unlicensingAUserEndsItsSessions
        // also asserts.
        assertEquals(3, value("SELECT u.licensing_role_id FROM users u JOIN system_users su"
            + " ON su.id = u.system_user_id WHERE su.name = ? AND u.site_id = ?", name, siteId));
    }

    /**
     * A user of the server (a system user of another site) is added to the site by name; a name
     * already on the site is refused.
     */
    @Test
    public void addsAServerUserToTheSite() throws Exception {
        int homeSiteId = LibraryTestRows.site(LibraryTestRows.unique("umhome"));
        int siteId = LibraryTestRows.site(LibraryTestRows.unique("umadd"));
        String name = LibraryTestRows.unique("eve");
        int systemUserId = LibraryTestRows.systemUser(name);
        // The name's only site user is on the home site, not on the target site.
        LibraryTestRows.siteUser(systemUserId, homeSiteId, 3);
        IAuthenticatedUser admin = LibraryTestRows.admin(siteId);

        // No password is given, so the existing system user is used as it stands.
        IUserOperationResult result = s_service.createOrAddLocalUser(new NoOpPendingItemsTracker(), admin, name,
            IUser.SiteRole.UNLICENSED);

        assertTrue(result.getResultCodes().contains(UserActionResultCode.SITE_USER_CREATED.value));
        // Still one system user of that name. The new site user points at the existing one.
        assertEquals(1L, value("SELECT count(*) FROM system_users WHERE name = ?", name));
        assertEquals(systemUserId, value("SELECT system_user_id FROM users WHERE site_id = ?"
            + " AND system_user_id = ?", siteId, systemUserId));
        try {
            // Adding the same name to the same site again throws. The count below shows no second
            // row was made.
            s_service.createOrAddLocalUser(new NoOpPendingItemsTracker(), admin, name, IUser.SiteRole.UNLICENSED);
            fail("a user was added twice to a site");
        } catch (AlreadyExistsException expected) {
            assertEquals(1L, value("SELECT count(*) FROM users WHERE site_id = ? AND"
                + " system_user_id = ?", siteId, systemUserId));
        }
    }

    /**
     * A site admin who manages the site's users adds a user of another site by name with a
     * password: that user's password is not the site admin's to set, so the call is refused and
     * the password stays.
     */
    @Test
    public void siteAdminCannotSetThePasswordOfAUserOfAnotherSite() throws Exception {
        int homeSiteId = LibraryTestRows.site(LibraryTestRows.unique("umpwhome"));
        int siteId = LibraryTestRows.site(LibraryTestRows.unique("umpw"));
        execute("UPDATE sites SET content_admin_mode = 2 WHERE id = ?", siteId);
        String name = LibraryTestRows.unique("dan");
        int systemUserId = LibraryTestRows.systemUser(name);
        LibraryTestRows.siteUser(systemUserId, homeSiteId, 3);
        // A known hash, so the check below can tell it was left alone.
        execute("UPDATE system_users SET salt = ?, hashed_password = ? WHERE id = ?", "salt", "hash", systemUserId);
        int siteAdminId = LibraryTestRows.siteUser(LibraryTestRows.systemUser(LibraryTestRows.unique("sa")), siteId, 2);
        execute("UPDATE users SET admin_level = 5 WHERE id = ?", siteAdminId);
        // A real session row, so the actor is the site admin as ISessionService finds it, with its
        // admin level and site.
        String sessionId = LibraryTestRows.unique("session");
        insert("INSERT INTO sessions (session_id, user_id, created_at, updated_at) VALUES (?, ?, now(), now())"
            + " RETURNING id", sessionId, siteAdminId);
        IAuthenticatedUser siteAdmin = new AuthenticatedUser(
            LibraryTestRows.program().getBean(ISessionService.class).findBySessionId(sessionId));

        try {
            // A password is passed for a user whose system user also belongs to another site.
            s_service.createOrAddLocalUser(new NoOpPendingItemsTracker(), siteAdmin, name, "other-Pa55",
                IUser.SiteRole.UNLICENSED);
            fail("a site admin set the password of a user of another site");
        } catch (ForbiddenOperationException expected) {
            // The hash is unchanged after the refusal.
            assertEquals("hash", value("SELECT hashed_password FROM system_users WHERE id = ?", systemUserId));
        }
    }

    /** Raising an unlicensed user to viewer is refused with the no-licence error; the row stays. */
    @Test
    public void siteRoleUpdateNeedsALicence() throws Exception {
        int siteId = LibraryTestRows.site(LibraryTestRows.unique("umrole"));
        int userId = LibraryTestRows.siteUser(LibraryTestRows.systemUser(LibraryTestRows.unique("bob")), siteId, 3);

        try {
            s_service.updateUserSiteRole(new NoOpPendingItemsTracker(), LibraryTestRows.admin(siteId), userId,
                IUser.SiteRole.VIEWER);
            fail("a viewer licence was given");
        } catch (InsufficientLicenseException expected) {
            // The message is passed as the failure text, so an unexpected message shows up in the
            // report.
            assertTrue(expected.getMessage(), expected.getMessage().contains("not enough license"));
        }
        // The row keeps its role after the refusal.
        assertEquals(3, value("SELECT licensing_role_id FROM users WHERE id = ?", userId));
    }

    /** Lowering a viewer to unlicensed needs no licence: the role changes and the user's sessions end. */
    @Test
    public void unlicensingAUserEndsItsSessions() throws Exception {
        int siteId = LibraryTestRows.site(LibraryTestRows.unique("umdown"));
        int userId = LibraryTestRows.siteUser(LibraryTestRows.systemUser(LibraryTestRows.unique("vi")), siteId, 1);
        int sessionId = insert("INSERT INTO sessions (session_id, user_id, created_at, updated_at)"
            + " VALUES (?, ?, now(), now()) RETURNING id", LibraryTestRows.unique("session"), userId);

        // Lowering takes no licence, so this returns a code instead of throwing.
        assertEquals(UserActionResultCode.SITE_ROLE_ASSIGNED, s_service.updateUserSiteRole(
            new NoOpPendingItemsTracker(), LibraryTestRows.admin(siteId), userId, IUser.SiteRole.UNLICENSED));

        assertEquals(3, value("SELECT licensing_role_id FROM users WHERE id = ?", userId));
        // The user's session row is deleted together with the role change.
        assertNull(value("SELECT id FROM sessions WHERE id = ?", sessionId));
    }

    /** A second local group of the same name, in other case, is refused on the site. */
    @Test
    public void groupNamesAreUniqueOnASite() throws Exception {
        int siteId = LibraryTestRows.site(LibraryTestRows.unique("umdup"));
        IAuthenticatedUser admin = LibraryTestRows.admin(siteId);
        s_service.createLocalGroup(new NoOpPendingItemsTracker(), admin, "Finance");
        try {
            // The same name in other case. Names are compared without regard to case.
            s_service.createLocalGroup(new NoOpPendingItemsTracker(), admin, "FINANCE");
            fail("two groups of one name");
        } catch (AlreadyExistsException expected) {
            // Counted in lower case, so both spellings would be counted if two rows existed.
            assertEquals(1L, value("SELECT count(*) FROM groups WHERE site_id = ? AND"
                + " lower(name) = ?", siteId, "finance"));
        }
    }

    /** Guest access can't be turned on: the licence gives no guest user; the setting stays off. */
    @Test
    public void guestAccessNeedsALicence() throws Exception {
        int siteId = LibraryTestRows.site(LibraryTestRows.unique("umguest"));
        try {
            // Refused for want of a guest licence.
            s_service.setGuestUserEnabled(new NoOpPendingItemsTracker(), LibraryTestRows.admin(siteId), true);
            fail("guest access turned on without a licence");
        } catch (ForbiddenOperationException expected) {
            assertEquals(CommonErrorCode.GUEST_LICENSE_UNAVAILABLE, expected.getErrorCode());
        }
        // enable_guest is a global setting, not a per-site one, and it must still read false.
        assertEquals("false",
            value("SELECT value FROM global_settings WHERE name = ?", "enable_guest"));
    }

    /** A site user is deleted from the site. */
    @Test
    public void deletesASiteUser() throws Exception {
        int siteId = LibraryTestRows.site(LibraryTestRows.unique("umdel"));
        int userId = LibraryTestRows.siteUser(LibraryTestRows.systemUser(LibraryTestRows.unique("cy")), siteId, 3);

        // deleteUser returns the codes of what it did.
        assertTrue(s_service.deleteUser(new NoOpPendingItemsTracker(), LibraryTestRows.admin(siteId), userId)
            .contains(UserActionResultCode.SITE_USER_DELETED));

        assertNull(value("SELECT id FROM users WHERE id = ?", userId));
    }
}
