package com.elverel.domain.mobile;

import static com.elverel.backgrounder.LibraryTestRows.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.test.ProgramTestContext;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

/**
 * The paging that the GenerateSheetImageForView schedule walks (MobileService, the bean of the
 * backgrounder's context): the users with an enrolment since a time, each once, page by page,
 * with the count of all and whether more follow.
 */
public class ActiveMobileUsersPagingTest {

    @Test
    public void pagesThroughEachActiveUserOnce() throws Exception {
        ProgramTestContext program = LibraryTestRows.program();
        IMobileService service = program.getBean(IMobileService.class);
        IAuthenticatedUser processUser = program.getBean(IAuthorizationService.class).getAuthenticatedServiceProcessUser();
        // times of this test's own, far ahead, that no other row has
        Date activeSince = Timestamp.valueOf("2100-01-01 00:00:00");
        int first = enrolment(900001, "2100-01-02 00:00:00");
        enrolment(900001, "2100-01-03 00:00:00");
        enrolment(900002, "2100-01-02 00:00:00");
        enrolment(900003, "2100-01-05 00:00:00");
        enrolment(900004, "2099-12-31 00:00:00");
        try {
            PageOfItems<Integer> page = service.getActiveMobileUserIds(processUser, activeSince, new PagingParams(0, 2));
            assertEquals(Arrays.asList(900001, 900002), page.itemsInPage);
            assertEquals(3, page.totalCount);
            assertTrue(page.moreItems);

            page = service.getActiveMobileUserIds(processUser, activeSince, new PagingParams(2, 2));
            assertEquals(Arrays.asList(900003), page.itemsInPage);
            assertFalse(page.moreItems);

            try {
                service.getActiveMobileUserIds(processUser, activeSince, new PagingParams(0, 1001));
                fail("a page larger than vizportal.max_page_size was read");
            } catch (IllegalArgumentException expected) {
                // refused
            }
            try {
                service.getActiveMobileUserIds(LibraryTestRows.admin(LibraryTestRows.site(LibraryTestRows.unique("m"))),
                    activeSince, new PagingParams(0, 2));
                fail("a signed-in user read the mobile users");
            } catch (PermissionDeniedException expected) {
                // refused
            }
        } finally {
            insert("DELETE FROM mobile_enrollments WHERE id >= ? AND user_id BETWEEN 900001 AND 900004 RETURNING id", first);
        }
    }

    private static int enrolment(int userId, String lastEnrolledAt) throws Exception {
        return insert("INSERT INTO mobile_enrollments (user_id, width, height, pixel_ratio, last_enrolled_at)"
            + " VALUES (?, 1024, 768, 2, ?) RETURNING id", userId, Timestamp.valueOf(lastEnrolledAt));
    }
}
