/*
 * Runs InternalUserActions with only the licensing, site, session and user services stubbed, on
 * User objects built in memory so role changes can be read back from them. Each actions call fixes
 * whether licence capacity and a site seat are available, and what highest role system user 42
 * holds across sites. The stubs log capacity checks, quota checks and ended sessions to m_calls,
 * so tests check which were asked and in what order. ROLES is indexed by licensing role id minus
 * one, which ties each LicenseRoleType to these in-memory roles.
 */
package com.elverel.domain.user.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.domain.licensing.ILicensingRoleService;
import com.elverel.domain.licensing.LicenseRoleType;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.ILicensingRole;
import com.elverel.domain.user.IUser.SiteRole;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.UserActionResultCode;
import com.elverel.domain.user.auth.ISessionService;
import com.elverel.domain.user.exceptions.GuestModificationException;
import com.elverel.domain.user.exceptions.InsufficientLicenseException;
import com.elverel.domain.user.exceptions.InsufficientSiteQuotaException;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.model.workgroup.Domain;
import com.elverel.model.workgroup.LicensingRole;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.user.LicensingRoleImpl;
import com.elverel.test.Stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The site-role rules that user management and AD group sync rest on: a role that takes a
 * licence needs licence capacity (judged from the user's highest role on any site) and, for a
 * user who had none, a free seat in the site's quota; a role without licence ends the user's
 * sessions; system admins and the guest role are refused.
 */
public class InternalUserActionsSiteRoleTest {

    /**
     * The ids run 1 to 4 in array order, so ROLES[id - 1] is the role with that id.
     */
    private static final LicensingRole[] ROLES = { role(1, "Viewer", 20), role(2, "Interactor", 30),
        role(3, "Unlicensed", 0), role(4, "Guest", 10) };

    private final List<String> m_calls = new ArrayList<>();

    private static LicensingRole role(int id, String name, int rank) {
        LicensingRole role = new LicensingRole();
        role.setId(id);
        role.setName(name);
        role.setRank(rank);
        return role;
    }

    /**
     * A systemAdminLevel of 0 makes a plain user, and 10 is the level the refusal test uses for a
     * system admin.
     */
    private static User user(LicenseRoleType licence, int systemAdminLevel) {
        Domain domain = new Domain();
        domain.setName("local");
        SystemUser systemUser = new SystemUser();
        systemUser.setId(42);
        systemUser.setName("bob");
        systemUser.setDomain(domain);
        systemUser.setAdminLevel(systemAdminLevel);
        Site site = new Site();
        site.setId(1);
        site.setName("Sales");
        User user = new User();
        user.setId(5);
        user.setSite(site);
        user.setSystemUser(systemUser);
        // The user's current licence comes from ROLES by the type's licensing role id.
        user.setLicensingRole(ROLES[licence.getLicensingRoleId() - 1]);
        user.setAdminLevel(0);
        // A publisher tristate of 0 before the change; becoming Publisher is seen below as 2.
        user.setPublisherTristate(0);
        return user;
    }

    /** Actions whose licence service answers hasCapacity and whose site has a free seat or not. */
    private InternalUserActions actions(final boolean capacity, final boolean quota, final SiteRole maxRole) {
        // findByRole resolves a LicenseRoleType through the same ROLES index as user.
        ILicensingRoleService licensing = Stubs.of(ILicensingRoleService.class,
            "findByRole", (Stubs.Answer) args -> LicensingRoleImpl.getILicensingRole(
                ROLES[((LicenseRoleType) args[0]).getLicensingRoleId() - 1]),
            "hasCapacity", (Stubs.Answer) args -> {
                // Each check is logged as "from->to" by role name, so a check from the user's
                // highest role shows up in the log.
                m_calls.add("capacity " + ((ILicensingRole) args[0]).getName() + "->" + ((ILicensingRole) args[1]).getName());
                return capacity;
            });
        IUserService users = Stubs.of(IUserService.class,
            "getMaxRoleForSystemUsers", Collections.singletonMap(42, maxRole));
        ISiteService sites = Stubs.of(ISiteService.class, "hasAvailableUserQuota", (Stubs.Answer) args -> {
            // The second argument is logged as the site id.
            m_calls.add("quota site " + args[1]);
            return quota;
        });
        ISessionService sessions = Stubs.of(ISessionService.class, "deleteAllSessionsForUser",
            (Stubs.Answer) args -> m_calls.add("end sessions of user " + args[1]));
        // Only licensing, sites, sessions and users are supplied to the constructor.
        return new InternalUserActions(null, null, null, null, null, null, null, null, null, licensing, sites,
            sessions, null, users, null, null, null, null, null, null);
    }

    private static final IPendingItemsTracker TRACKER = Stubs.of(IPendingItemsTracker.class);
    private static final IAuthenticatedUser ADMIN = Stubs.of(IAuthenticatedUser.class);

    @Test
    public void aLicensedRoleNeedsCapacityAndANewlyLicensedUserASiteSeat() {
        User bob = user(LicenseRoleType.UNLICENSED, 0);
        try {
            // When capacity is refused, the message names the requested role, and the site quota
            // is never asked.
            actions(false, true, SiteRole.UNLICENSED).setUserSiteRole(TRACKER, ADMIN, bob, SiteRole.VIEWER);
            fail("no licence left");
        } catch (InsufficientLicenseException expected) {
            assertTrue(expected.getMessage().contains("VIEWER"));
        }
        try {
            // With capacity granted, a user who had no licence still needs a seat, and a full site
            // is named in the refusal.
            actions(true, false, SiteRole.UNLICENSED).setUserSiteRole(TRACKER, ADMIN, bob, SiteRole.VIEWER);
            fail("no seat left on the site");
        } catch (InsufficientSiteQuotaException expected) {
            assertTrue(expected.getMessage().contains("Sales"));
        }
        // Neither refused attempt changed the licence, which is still Unlicensed, id 3.
        assertEquals(3, bob.getLicensingRole().getId().intValue());
        // The first attempt stopped at capacity. The second checked capacity from the highest
        // role, Unlicensed, to Viewer, then asked site 1 for a seat.
        assertEquals("[capacity Unlicensed->Viewer, capacity Unlicensed->Viewer, quota site 1]", m_calls.toString());

        // a Viewer on this site who is an Interactor elsewhere becomes a Publisher here without a seat
        m_calls.clear();
        User viewer = user(LicenseRoleType.VIEWER, 0);
        // Capacity is judged from the highest role elsewhere, Interactor, to Interactor. No seat
        // is asked because the user was already licensed, even though the quota stub would refuse.
        assertEquals(UserActionResultCode.SITE_ROLE_ASSIGNED,
            actions(true, false, SiteRole.INTERACTOR).tryUpdateUserSiteRole(TRACKER, ADMIN, viewer,
                SiteRole.PUBLISHER, false));
        // Publisher takes the Interactor licence, id 2, and sets the tristate to 2.
        assertEquals(2, viewer.getLicensingRole().getId().intValue());
        assertEquals(2, viewer.getPublisherTristate().intValue());
        assertEquals("[capacity Interactor->Interactor]", m_calls.toString());
    }

    @Test
    public void aRoleWithoutLicenceEndsTheSessionsAndAdminsAndGuestAreRefused() {
        User viewer = user(LicenseRoleType.VIEWER, 0);
        // Dropping to a role without licence asks for neither capacity nor a seat, although both
        // stubs would refuse. It ends the sessions of user id 5.
        assertEquals(UserActionResultCode.SITE_ROLE_ASSIGNED, actions(false, false, SiteRole.VIEWER)
            .tryUpdateUserSiteRole(TRACKER, ADMIN, viewer, SiteRole.UNLICENSED_WITH_PUBLISH, false));
        // The licence is now Unlicensed, id 3.
        assertEquals(3, viewer.getLicensingRole().getId().intValue());
        assertEquals("[end sessions of user 5]", m_calls.toString());
        // Repeating the same change reports NO_CHANGE.
        assertEquals(UserActionResultCode.NO_CHANGE, actions(false, false, SiteRole.VIEWER)
            .tryUpdateUserSiteRole(TRACKER, ADMIN, viewer, SiteRole.UNLICENSED_WITH_PUBLISH, false));

        try {
            // Admin level 10 is refused whatever role is requested, even with capacity and a seat
            // available.
            actions(true, true, SiteRole.SITE_ADMIN).tryUpdateUserSiteRole(TRACKER, ADMIN,
                user(LicenseRoleType.INTERACTOR, 10), SiteRole.VIEWER, false);
            fail("a system admin's site role is not changed");
        } catch (GuestModificationException unexpected) {
            fail("not a guest");
        } catch (ForbiddenOperationException expected) {
            assertTrue(expected.getMessage().contains("system admin"));
        }
        try {
            // The guest role is refused for an ordinary user, even with capacity and a seat
            // available.
            actions(true, true, SiteRole.VIEWER).tryUpdateUserSiteRole(TRACKER, ADMIN, viewer, SiteRole.GUEST, false);
            fail("nobody is given the guest role");
        } catch (GuestModificationException expected) {
            assertTrue(expected.getMessage().contains("guest"));
        }
    }
}
