/*
 * Checks MobileService's paging and access rules against a fake enrolment DAO. For each index in
 * the requested window, capped at the active-user count, the DAO returns 100 plus the index, and
 * it logs the start of every query. The service is built with a maximum page size of 1000, so 1001
 * is the smallest oversized request. Every DAO query is logged, so an empty log after the refused
 * calls shows that the checks run before any data access.
 */
package com.elverel.domain.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.dao.IMobileEnrollmentDao;
import com.elverel.test.Stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * The paging of enrolled mobile users that GenerateSheetImageForView walks (pages of 1000 from
 * 0 while moreItems): only the service process user may read it, a page may be as large as
 * vizportal.max_page_size and no larger, and moreItems tells whether users lie past the page.
 */
public class MobileServiceRulesTest {

    private final List<String> m_queries = new ArrayList<>();

    /**
     * activeUsers bounds both the ids produced and the count the DAO reports, so totalCount and
     * moreItems come from the same figure.
     */
    private MobileService service(final int activeUsers) {
        IMobileEnrollmentDao dao = Stubs.of(IMobileEnrollmentDao.class,
            "getActiveMobileUserIds", (Stubs.Answer) args -> {
                PagingParams paging = (PagingParams) args[1];
                m_queries.add("ids from " + paging.startIndex);
                List<Integer> ids = new ArrayList<>();
                // Example: start 1000, size 1000 and 1500 users give i from 1000 to 1499, that is
                // ids 1100 to 1599, 500 of them.
                for (int i = paging.startIndex; i < Math.min(activeUsers, paging.startIndex + paging.maxItems); i++) {
                    ids.add(100 + i);
                }
                return ids;
            },
            "getActiveMobileUserCount", activeUsers);
        // A limit of 1000 is what the oversized case exceeds by one and what the full pages
        // exactly meet.
        return new MobileService(dao, Stubs.app("vizportal.max_page_size", "1000"));
    }

    private static IAuthenticatedUser caller(boolean serviceProcess) {
        // The caller stub answers only isServiceProcessUser.
        return Stubs.of(IAuthenticatedUser.class, "isServiceProcessUser", serviceProcess);
    }

    @Test
    public void pagesOfActiveMobileUsersTellWhetherMoreFollow() {
        MobileService service = service(1500);
        PageOfItems<Integer> first = service.getActiveMobileUserIds(caller(true), new Date(), new PagingParams(0, 1000));
        assertEquals(1000, first.itemsInPage.size());
        assertEquals(1500, first.totalCount);
        // 1000 of 1500 have been read, so more follow.
        assertTrue(first.moreItems);
        PageOfItems<Integer> last = service.getActiveMobileUserIds(caller(true), new Date(), new PagingParams(1000, 1000));
        assertEquals(Arrays.asList(1100, 1101), last.itemsInPage.subList(0, 2));
        assertEquals(500, last.itemsInPage.size());
        // 1000 plus 500 reaches the count of 1500, so nothing follows.
        assertFalse(last.moreItems);
        // A full first page that ends exactly at the count reports no more items.
        assertFalse(service(1000).getActiveMobileUserIds(caller(true), new Date(), new PagingParams(0, 1000)).moreItems);
    }

    @Test
    public void othersThanTheServiceProcessAndOversizedPagesAreRefusedBeforeAnyQuery() {
        MobileService service = service(10);
        try {
            service.getActiveMobileUserIds(caller(false), new Date(), new PagingParams(0, 10));
            fail("only the service process user reads enrolled users");
        } catch (PermissionDeniedException expected) {
            assertTrue(expected.getMessage().contains("service process user"));
        }
        try {
            // Reading one user's enrolments is refused with the same message for a caller that is
            // not the service process.
            service.getAllEnrollmentsForUser(caller(false), 5, new Date());
            fail("only the service process user reads a user's enrolments");
        } catch (PermissionDeniedException expected) {
            assertTrue(expected.getMessage().contains("service process user"));
        }
        try {
            service.getActiveMobileUserIds(caller(true), new Date(), new PagingParams(0, 1001));
            fail("a page larger than vizportal.max_page_size is refused");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("vizportal.max_page_size"));
        }
        // No query start was logged, so each refusal came before the DAO was asked for ids.
        assertEquals("[]", m_queries.toString());
    }
}
