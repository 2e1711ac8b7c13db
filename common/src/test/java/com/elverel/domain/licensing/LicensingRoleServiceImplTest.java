package com.elverel.domain.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.model.workgroup.LicensingRole;
import com.elverel.test.Stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The licensing-role rules that site-role changes and AD group sync rest on: which role moves
 * need a free licence, and which users lose their licence when the server is over its count.
 * Ranks as the server's rows: Unlicensed 0, Guest 10, Viewer 20, Interactor 30.
 */
public class LicensingRoleServiceImplTest {

    /**
     * Calls to the stubs in order, so a test can check the query came before the deactivations.
     */
    private final List<String> m_calls = new ArrayList<>();

    private static LicensingRole role(int id, String name, int rank) {
        LicensingRole role = new LicensingRole();
        role.setId(id);
        role.setName(name);
        role.setRank(rank);
        return role;
    }

    private static ISystemUser systemUser(int id) {
        return Stubs.of(ISystemUser.class, "getId", id);
    }

    /**
     * A service on a brick licence (or core licence) of the given maxima, with the used counts of
     * Interactor, Viewer and Guest, and the system users (by id) that the DAO offers to unlicense.
     */
    private LicensingRoleServiceImpl service(boolean core, int maxInteractor, int maxViewer, int maxGuest,
            int usedInteractor, int usedViewer, int usedGuest, final List<Integer> candidates) {
        // Indexed by licensing role id minus 1, matching the DAO rows below: 0 Viewer, 1
        // Interactor, 2 Unlicensed (always 0), 3 Guest.
        final int[] max = { maxViewer, maxInteractor, 0, maxGuest };
        final int[] used = { usedViewer, usedInteractor, 0, usedGuest };
        LicensingRoleServiceImpl service = new LicensingRoleServiceImpl();
        // getMax looks its maximum up by the role type's licensing role id, the same ids the DAO
        // roles carry.
        service.m_serverLicenseService = Stubs.of(IServerLicenseService.class,
            "isCoreLicense", core,
            "getMax", (Stubs.Answer) args -> max[((LicenseRoleType) args[0]).getLicensingRoleId() - 1]);
        service.m_licensingRoleDao = Stubs.of(ILicensingRoleDao.class,
            "getViewer", role(1, "Viewer", 20),
            "getInteractor", role(2, "Interactor", 30),
            "getUnlicensed", role(3, "Unlicensed", 0),
            "getGuest", role(4, "Guest", 10),
            "getCountUsers", (Stubs.Answer) args -> used[((LicensingRole) args[0]).getId() - 1]);
        // No hidden users; candidates come back in the given order, at most as many as the limit
        // asks.
        service.m_systemUserService = Stubs.of(ISystemUserService.class,
            "getHiddenUserIds", Collections.emptyList(),
            "orderedSystemUserIds", (Stubs.Answer) args -> {
                // The rank and limit asked for are recorded, so the tests show which users were
                // sought.
                m_calls.add("ordered rank " + args[0] + " limit " + args[1]);
                return candidates.subList(0, Math.min(candidates.size(), (Integer) args[1]));
            },
            "findSystemUserById", (Stubs.Answer) args -> systemUser((Integer) args[0]),
            "deactivateLicense", (Stubs.Answer) args -> {
                m_calls.add("deactivate " + ((ISystemUser) args[0]).getId());
                return null;
            });
        // Every user id resolves to system user 7, which the tests treat as the current user.
        service.m_userService = Stubs.of(IUserService.class,
            "getUserForId", (Stubs.Answer) args -> Stubs.of(IUser.class, "getSystemUser", systemUser(7)));
        return service;
    }

    @Test
    public void roleMovesNeedAFreeLicenceOnlyWhenTheyTakeOne() {
        // 5 + 5 licences, 4 Interactors and 6 Viewers: none free; 1 guest licence, none used
        LicensingRoleServiceImpl full = service(false, 5, 5, 1, 4, 6, 0, Collections.<Integer>emptyList());
        // 5 + 5 = 10 licences and 4 + 6 = 10 used, so 0 are free; guest licences are counted
        // apart.
        assertEquals(0, full.getNumberOfAvailableLicenses());
        // Unlicensed to Viewer takes a licence, and none is free.
        assertFalse(full.hasCapacity(LicenseRoleType.UNLICENSED, LicenseRoleType.VIEWER));
        // Unlicensed holds no licence, so it is always free.
        assertTrue(full.hasFree(LicenseRoleType.UNLICENSED));
        assertTrue(full.hasCapacity(LicenseRoleType.UNLICENSED, LicenseRoleType.GUEST));
        // A move between licensed roles keeps the user's own licence and needs no free one.
        assertTrue(full.hasCapacity(LicenseRoleType.VIEWER, LicenseRoleType.INTERACTOR));
        assertTrue(full.hasCapacity(LicenseRoleType.INTERACTOR, LicenseRoleType.VIEWER));
        assertTrue(full.hasCapacity(LicenseRoleType.INTERACTOR, LicenseRoleType.UNLICENSED));
        // 6 Viewers on 5 Viewer licences is 1 over, even though the total of 10 is not exceeded.
        assertEquals(1, full.getViewerOverflow());
        // A move away from GUEST throws, naming the current role type in the message.
        try {
            full.hasCapacity(LicenseRoleType.GUEST, LicenseRoleType.VIEWER);
            fail("a guest is never upgraded");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("currentRoleType=GUEST"));
        }

        // the guest licence taken; a core licence has no per-user count; an unlimited maximum
        assertFalse(service(false, 5, 5, 1, 4, 6, 1, Collections.<Integer>emptyList())
            .hasCapacity(LicenseRoleType.UNLICENSED, LicenseRoleType.GUEST));
        // A core licence passes with every maximum 0, because there is no per-user count.
        assertTrue(service(true, 0, 0, 0, 4, 6, 0, Collections.<Integer>emptyList())
            .hasCapacity(LicenseRoleType.UNLICENSED, LicenseRoleType.INTERACTOR));
        // An unlimited Interactor maximum stands for the whole sum: MAX_VALUE minus 4 + 6 used.
        // The 5 Viewer licences are not added, so the sum does not overflow.
        assertEquals(Integer.MAX_VALUE - 10, service(false, Integer.MAX_VALUE, 5, 0, 4, 6, 0,
            Collections.<Integer>emptyList()).getNumberOfAvailableLicenses());
    }

    @Test
    public void overTheCountTheLowestRankedUsersLoseTheirLicenceButNotTheCurrentUser() {
        // 10 licences, 9 used: three more wanted unlicenses the two Viewer-or-above users offered
        service(false, 5, 5, 0, 4, 5, 0, Arrays.asList(11, 12, 13)).ensureFreeLicenses(3);
        // 3 wanted and 10 - 9 = 1 free, so 2 must go. Rank 20 (Viewer) is asked with limit 2, and
        // user 13 keeps its licence.
        assertEquals("[ordered rank 20 limit 2, deactivate 11, deactivate 12]", m_calls.toString());

        m_calls.clear();
        // A core licence unlicenses no one.
        service(true, 5, 5, 0, 4, 5, 0, Arrays.asList(11, 12, 13)).ensureFreeLicenses(3);
        // 1 wanted and 1 free needs no query at all.
        service(false, 5, 5, 0, 4, 5, 0, Arrays.asList(11, 12, 13)).ensureFreeLicenses(1);
        assertEquals("[]", m_calls.toString());

        // 10 licences, 12 used: two over; the current user (system user 7) keeps the licence
        service(false, 5, 5, 0, 6, 6, 0, Arrays.asList(7, 8, 9)).resolveInvalidLicenses(3);
        // 12 used on 10 licences is 2 over. Of the two offered, 7 is the current user and is
        // skipped, so only 8 loses the licence.
        assertEquals("[ordered rank 20 limit 2, deactivate 8]", m_calls.toString());
    }
}
