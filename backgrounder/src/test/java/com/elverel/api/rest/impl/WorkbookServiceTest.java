/*
 * Calls the REST workbook service with users signed in through real session rows and checks both
 * its answers and the rows it leaves. Each test builds a fresh site, users, a project and a bare
 * workbook row, with no file behind it, so only the row-level behaviour is exercised. The tests
 * cover an admin's display-tabs change, a reader who is refused that change, and a listing of
 * owned workbooks that only the owner, not another non-admin, may make.
 */
package com.elverel.api.rest.impl;

import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.api.rest.util.RestApiErrorCode;
import com.elverel.api.rest.viewmodels.WorkbookListViewModel;
import com.elverel.api.rest.viewmodels.WorkbookViewModel;
import com.elverel.domain.PagingParams;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.test.ProgramTestContext;
import com.elverel.test.WorkgroupTestDatabase;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * REST workbooks (the program's RestApiWorkbookService bean): a system admin changes a workbook's
 * display-tabs setting, owner and project staying as they are, a reader may not; the workbooks a user owns.
 */
public class WorkbookServiceTest {

    /**
     * The shared program context, set once before the tests run.
     */
    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        // The same program, started once per test JVM, that the other test classes use.
        s_program = LibraryTestRows.program();
    }

    @Test
    public void adminChangesDisplayTabs() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            // A fresh site keeps this test's rows apart from every other test's.
            int siteId = RestApiRows.site(connection);
            // Arguments 10, 0, 2: the full system admin who makes the change.
            int adminId = RestApiRows.user(connection, siteId, 10, 0, 2);
            // Arguments 0, 0, 2: a publisher with no admin level, who owns the project and the
            // workbook.
            int ownerId = RestApiRows.user(connection, siteId, 0, 0, 2);
            int projectId = RestApiRows.project(connection, siteId, ownerId, LibraryTestRows.unique("project"));
            String name = LibraryTestRows.unique("workbook");
            // The workbook starts with display_tabs false, so a true value afterwards can only
            // come from the update.
            int workbookId = RestApiRows.insert(connection, "INSERT INTO workbooks (name, state, site_id, project_id,"
                + " owner_id, display_tabs, repository_url, size) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", name, "active", siteId,
                projectId, ownerId, false, name, 0L);
            // The service looks workbooks up by luid, which the database fills in.
            String luid = value(connection, "SELECT luid FROM workbooks WHERE id = ?", workbookId).toString();
            IAuthenticatedUser admin = RestApiRows.signIn(s_program, connection, adminId);

            // Only the last argument is set; the assertions below check that the owner and project
            // stay as inserted.
            WorkbookViewModel workbook = s_program.getBean(WorkbookService.class).updateWorkbook(admin, luid, null, null,
                true);
            assertEquals(name, workbook.getName());
            // display_tabs flipped from false to true in the row itself, not only in the returned
            // view model.
            assertEquals(true, value(connection, "SELECT display_tabs FROM workbooks WHERE id = ?",
                workbookId));
            // value answers an Integer for this column, so it equals the boxed int owner id.
            assertEquals(ownerId, value(connection, "SELECT owner_id FROM workbooks WHERE id = ?", workbookId));
            assertEquals(projectId, value(connection, "SELECT project_id FROM workbooks WHERE id = ?",
                workbookId));
        }
    }

    /** A user who may read a workbook but not change its permissions may not change its display tabs. */
    @Test
    public void readerMayNotChangeDisplayTabs() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int siteId = RestApiRows.site(connection);
            // Owner and reader both have arguments 0, 0, 2: publishers with no admin level, so
            // rights come only from the permission rows below.
            int ownerId = RestApiRows.user(connection, siteId, 0, 0, 2);
            int readerId = RestApiRows.user(connection, siteId, 0, 0, 2);
            int projectId = RestApiRows.project(connection, siteId, ownerId, LibraryTestRows.unique("project"));
            String name = LibraryTestRows.unique("workbook");
            int workbookId = RestApiRows.insert(connection, "INSERT INTO workbooks (name, state, site_id, project_id,"
                + " owner_id, display_tabs, repository_url, size) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", name, "active", siteId,
                projectId, ownerId, false, name, 0L);
            // Read is granted to the reader as a User on both the project and the workbook, with
            // permission 3, so the workbook is readable and only the missing right to change
            // permissions is left to refuse the update.
            for (Object[] readable : new Object[][] {{"Project", projectId}, {"Workbook", workbookId}}) {
                RestApiRows.insert(connection, "INSERT INTO next_gen_permissions (authorizable_type, authorizable_id,"
                    + " grantee_id, grantee_type, capability_id, permission) VALUES (?, ?, ?, ?,"
                    + " (SELECT id FROM capabilities WHERE name = ?), ?)", readable[0], readable[1], readerId, "User",
                    "read", 3);
            }
            String luid = value(connection, "SELECT luid FROM workbooks WHERE id = ?", workbookId).toString();

            // The reader signs in through a fresh session row, just before the call that must
            // throw PermissionDeniedException.
            try {
                s_program.getBean(WorkbookService.class).updateWorkbook(
                    RestApiRows.signIn(s_program, connection, readerId), luid, null, null, true);
                fail("a reader changed the display tabs");
            } catch (PermissionDeniedException expected) {
                // The refusal names the display-tabs error code, not a generic one.
                assertEquals(RestApiErrorCode.WORKBOOK_CHANGE_DISPLAY_TABS_INSUFFICIENT_PERMISSIONS,
                    expected.getErrorCode());
                // The row still holds false, so the refused call wrote nothing.
                assertEquals(false, value(connection, "SELECT display_tabs FROM workbooks WHERE id = ?", workbookId));
            }
        }
    }

    /** The owner lists the workbooks owned; another user who is no admin may not list them. */
    @Test
    public void ownedWorkbooksForOwnerNotForOthers() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int siteId = RestApiRows.site(connection);
            // Owner and other user are alike, publishers with no admin level, so being the owner
            // is the only difference between them.
            int ownerId = RestApiRows.user(connection, siteId, 0, 0, 2);
            int otherId = RestApiRows.user(connection, siteId, 0, 0, 2);
            int projectId = RestApiRows.project(connection, siteId, ownerId, LibraryTestRows.unique("project"));
            String name = LibraryTestRows.unique("workbook");
            RestApiRows.insert(connection, "INSERT INTO workbooks (name, state, site_id, project_id, owner_id,"
                + " display_tabs, repository_url, size) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", name, "active", siteId, projectId,
                ownerId, false, name, 0L);
            // The owner is named by luid, the key the service takes.
            String ownerLuid = value(connection, "SELECT luid FROM users WHERE id = ?", ownerId).toString();
            WorkbookService service = s_program.getBean(WorkbookService.class);

            // The owner on a fresh site owns only this workbook, so the total is 1 and its name
            // matches.
            WorkbookListViewModel owned = service.getWorkbooksOwnedByUser(
                RestApiRows.signIn(s_program, connection, ownerId), ownerLuid, new PagingParams(0, 10));
            assertEquals(1, owned.getTotalCount());
            assertEquals(name, owned.getWorkbooks().get(0).getName());
            try {
                // Asking about someone else's workbooks as a non-admin must throw
                // PermissionDeniedException.
                service.getWorkbooksOwnedByUser(RestApiRows.signIn(s_program, connection, otherId), ownerLuid,
                    new PagingParams(0, 10));
                fail("another user listed the owner's workbooks");
            } catch (PermissionDeniedException expected) {
                // The exact message is checked, so a refusal for any other reason fails the test.
                assertEquals("Only admins can query for another user's workbooks", expected.getMessage());
            }
        }
    }
}
