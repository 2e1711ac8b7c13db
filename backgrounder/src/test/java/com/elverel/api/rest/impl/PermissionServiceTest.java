/*
 * Each test builds a site, an admin, a project and, where needed, a grantee with SQL, signs the
 * admin in and calls the PermissionService bean of the shared program context. Capabilities are
 * found by name in the capabilities table for direct inserts, and through IAuthorizationService
 * for the service calls, so both must yield the same ids. Grants are written and checked in
 * next_gen_permissions by authorizable type and id, grantee type and id, and capability.
 */
package com.elverel.api.rest.impl;

import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.api.rest.viewmodels.GranteeViewModel;
import com.elverel.domain.authorization.ExplicitPermission;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.content.IResource;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.test.ProgramTestContext;
import com.elverel.test.WorkgroupTestDatabase;

import java.sql.Connection;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * REST permissions (the program's PermissionService bean): the grantees of a project's explicit
 * capabilities as a system admin reads them, the removal of one, and the adding of one.
 */
public class PermissionServiceTest {

    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        s_program = LibraryTestRows.program();
    }

    /** A group's Read allowed on the project is read back as such; deleting it removes its row. */
    @Test
    public void adminReadsAndDeletesGroupPermission() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int siteId = RestApiRows.site(connection);
            int adminId = RestApiRows.user(connection, siteId, 10, 0, 2);
            int projectId = RestApiRows.project(connection, siteId, adminId, LibraryTestRows.unique("project"));
            // A non-system group on the site, in the domain that RestApiRows.localDomain returns.
            int groupId = RestApiRows.insert(connection, "INSERT INTO groups (name, system, domain_id, site_id)"
                + " VALUES (?, ?, ?, ?)", LibraryTestRows.unique("group"), false, RestApiRows.localDomain(connection),
                siteId);
            // The read capability's id, looked up by the lowercase name stored in the table; the
            // service reports the same capability as Read.
            int readId = (Integer) value(connection, "SELECT id FROM capabilities WHERE name = ?", "read");
            // A group grant on the project with the permission value 1, which the service is
            // expected to read back as Allow.
            int permissionId = RestApiRows.insert(connection, "INSERT INTO next_gen_permissions (authorizable_type,"
                + " authorizable_id, grantee_id, grantee_type, capability_id, permission) VALUES (?, ?, ?, ?, ?, ?)",
                "Project", projectId, groupId, "Group", readId, 1);
            IAuthenticatedUser admin = RestApiRows.signIn(s_program, connection, adminId);
            PermissionService service = s_program.getBean(PermissionService.class);

            // The project is new, so the one inserted grant must be the only grantee returned.
            List<GranteeViewModel> grantees = service.getGranteePermissionsForResource(admin,
                IResource.Type.PROJECT, projectId);
            assertEquals(1, grantees.size());
            assertEquals(groupId, grantees.get(0).getId());
            assertEquals(IPermission.GranteeType.Group, grantees.get(0).getGranteeType());
            assertEquals("Read", grantees.get(0).getPermissions().get(0).getCapability());
            assertEquals("Allow", grantees.get(0).getPermissions().get(0).getMode());

            // The delete gets an ExplicitPermission for the same group, capability and GROUP_ALLOW
            // mode; it must return true, and the row inserted above must then be gone.
            ICapability read = s_program.getBean(IAuthorizationService.class).getCapability(ICapability.Cap.read);
            assertTrue(service.deletePermissionForResource(admin, IResource.Type.PROJECT, projectId,
                new ExplicitPermission(groupId, IPermission.GranteeType.Group, read,
                    IPermission.ExplicitPermissionMode.GROUP_ALLOW)));
            assertNull(value(connection, "SELECT id FROM next_gen_permissions WHERE id = ?", permissionId));
        }
    }

    /** A system admin allows a user Write on the project: one permission row of that grant. */
    @Test
    public void adminAddsUserPermission() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int siteId = RestApiRows.site(connection);
            int adminId = RestApiRows.user(connection, siteId, 10, 0, 2);
            int userId = RestApiRows.user(connection, siteId, 0, 0, 2);
            int projectId = RestApiRows.project(connection, siteId, adminId, LibraryTestRows.unique("project"));
            IAuthenticatedUser admin = RestApiRows.signIn(s_program, connection, adminId);
            // The capability's id is used below to find the row the service writes.
            ICapability write = s_program.getBean(IAuthorizationService.class).getCapability(ICapability.Cap.write);

            // One USER_ALLOW grant of Write on the project, passed as a set of one.
            s_program.getBean(PermissionService.class).addPermissionsForResource(admin, IResource.Type.PROJECT,
                projectId, Collections.singleton(new ExplicitPermission(userId, IPermission.GranteeType.User, write,
                    IPermission.ExplicitPermissionMode.USER_ALLOW)));
            // The row found by project, user and capability must hold 3 for a user's allow, where
            // the group allow in the other test was inserted as 1.
            assertEquals(3, value(connection, "SELECT permission FROM next_gen_permissions"
                + " WHERE authorizable_type = ? AND authorizable_id = ? AND grantee_type = ? AND grantee_id = ?"
                + " AND capability_id = ?", "Project", projectId, "User", userId, write.getId()));
        }
    }
}
