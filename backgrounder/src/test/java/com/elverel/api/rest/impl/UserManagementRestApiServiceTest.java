/*
 * Calls the user-management service as a signed-in system admin and reads each change back from
 * the database over the test's own connection. Every test makes its own site and users through
 * RestApiRows, named uniquely, so tests and repeated runs on one database do not see each other's
 * rows.
 */
package com.elverel.api.rest.impl;

import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.api.rest.viewmodels.UserListViewModel;
import com.elverel.domain.PagingParams;
import com.elverel.domain.exceptions.AlreadyExistsException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IGroup;
import com.elverel.test.ProgramTestContext;
import com.elverel.test.WorkgroupTestDatabase;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * REST user and group management (the program's RestApiUserManagementService bean): a system
 * admin makes a local group on the site and puts a site user in it, and changes a user.
 */
public class UserManagementRestApiServiceTest {

    /**
     * The shared program context, set once before any test runs; each test takes its service beans
     * from it.
     */
    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        // LibraryTestRows.program answers the context started once per test JVM, so this class
        // shares it with the other test classes.
        s_program = LibraryTestRows.program();
    }

    /**
     * The group row is on the admin's site; the membership row is made once, a second add is
     * refused; the group's users are listed.
     */
    @Test
    public void adminCreatesLocalGroupAndAddsUser() throws Exception {
        // One connection serves both to insert the rows and to read back what the service wrote;
        // try-with-resources closes it even when an assertion fails.
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int siteId = RestApiRows.site(connection);
            // Arguments 10, 0, 2: system admin level 10 (full admin), no site admin level,
            // publisher_tristate 2 (publishes).
            int adminId = RestApiRows.user(connection, siteId, 10, 0, 2);
            // Arguments 0, 0, 0: a plain site user with no admin level on either table and no
            // publishing.
            int userId = RestApiRows.user(connection, siteId, 0, 0, 0);
            IAuthenticatedUser admin = RestApiRows.signIn(s_program, connection, adminId);
            UserManagementRestApiService service = s_program.getBean(UserManagementRestApiService.class);
            String groupName = LibraryTestRows.unique("group");

            // The group must land on the site of the admin's session, which is the site made
            // above, so site_id is checked against that id.
            IGroup group = service.createGroup(admin, groupName, null, null);
            assertEquals(siteId, value(connection, "SELECT site_id FROM groups WHERE id = ? AND name = ?",
                group.getId(), groupName));

            // The service addresses users by luid, a column the database fills in; toString turns
            // the JDBC object that value answers into the string form.
            String userLuid = value(connection, "SELECT luid FROM users WHERE id = ?", userId).toString();
            service.addUserToGroup(admin, group.getLuid(), userLuid);
            assertNotNull(value(connection,
                "SELECT id FROM group_users WHERE group_id = ? AND user_id = ?", group.getId(), userId));
            // A new group holds only the member just added, so a total of 1 and that member's luid
            // show the listing reads group_users for this group.
            UserListViewModel members = service.getGroupUsers(admin, group.getLuid(), new PagingParams(0, 10));
            assertEquals(1, members.getTotalCount());
            assertEquals(userLuid, members.getUsers().get(0).getLuid());
            // The second add must throw AlreadyExistsException; fail is reached only if it returns
            // normally.
            try {
                service.addUserToGroup(admin, group.getLuid(), userLuid);
                fail("the user was added twice");
            } catch (AlreadyExistsException expected) {
                // count(*) comes back as a Long, so the expected value is 1L; an int 1 would box
                // to Integer and not equal it. One row shows the refused add wrote nothing.
                assertEquals(1L, value(connection,
                    "SELECT count(*) FROM group_users WHERE group_id = ? AND user_id = ?", group.getId(), userId));
            }
        }
    }

    /** A system admin changes a site user's e-mail and full name: its system user row has them. */
    @Test
    public void adminUpdatesUser() throws Exception {
        // Same setup as the group test: a full system admin and a plain user on a fresh site.
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int siteId = RestApiRows.site(connection);
            int adminId = RestApiRows.user(connection, siteId, 10, 0, 2);
            int userId = RestApiRows.user(connection, siteId, 0, 0, 0);
            IAuthenticatedUser admin = RestApiRows.signIn(s_program, connection, adminId);
            String userLuid = value(connection, "SELECT luid FROM users WHERE id = ?", userId).toString();
            // A unique address, so the check below cannot match a value left by an earlier run.
            String email = LibraryTestRows.unique("mail") + "@example.com";

            s_program.getBean(UserManagementRestApiService.class).updateUser(admin, userLuid, admin.getSite(), email,
                "Full Name", null, null);
            // E-mail and full name are columns of system_users, reached from the site user through
            // users.system_user_id.
            assertEquals(email, value(connection, "SELECT s.email FROM system_users s JOIN users u"
                + " ON u.system_user_id = s.id WHERE u.id = ?", userId));
            assertEquals("Full Name", value(connection, "SELECT s.friendly_name FROM system_users s"
                + " JOIN users u ON u.system_user_id = s.id WHERE u.id = ?", userId));
        }
    }
}
