/*
 * Each test opens a connection to the test database, inserts its own site, users, project and an
 * active datasources row with plain SQL, then signs the admin in through the shared program
 * context. It then calls DatasourceService with the row's luid. Results are checked by reading the
 * table again on the same connection, so the service's writes must be visible there by the time
 * the call returns.
 */
package com.elverel.api.rest.impl;

import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.test.ProgramTestContext;
import com.elverel.test.WorkgroupTestDatabase;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * REST data sources (the program's RestApiDatasourceService bean): a system admin gives a data
 * source to another user of the site, its project staying as it is; and deletes one.
 */
public class DatasourceServiceTest {

    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        s_program = LibraryTestRows.program();
    }

    @Test
    public void adminChangesOwner() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int siteId = RestApiRows.site(connection);
            int adminId = RestApiRows.user(connection, siteId, 10, 0, 2);
            // The owner and the new owner are made alike, so ownership passes between two ordinary
            // users of one site.
            int ownerId = RestApiRows.user(connection, siteId, 0, 0, 2);
            int newOwnerId = RestApiRows.user(connection, siteId, 0, 0, 2);
            int projectId = RestApiRows.project(connection, siteId, ownerId, LibraryTestRows.unique("project"));
            String name = LibraryTestRows.unique("datasource");
            // The name is unique per call and also serves as repository_url; the row starts
            // active, with size 0.
            int datasourceId = RestApiRows.insert(connection, "INSERT INTO datasources (name, state, site_id,"
                + " project_id, owner_id, repository_url, size, connectable, is_hierarchical) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                name, "active", siteId, projectId, ownerId, name, 0L, true, false);
            // The insert does not set luid, so it is read back by id for the service call.
            String luid = value(connection, "SELECT luid FROM datasources WHERE id = ?", datasourceId)
                .toString();
            String newOwnerLuid = value(connection, "SELECT luid FROM users WHERE id = ?", newOwnerId)
                .toString();
            IAuthenticatedUser admin = RestApiRows.signIn(s_program, connection, adminId);

            // null is passed where no other change is asked, and only the owner, given by its
            // luid, changes; the project check below confirms this.
            s_program.getBean(DatasourceService.class).updateDatasource(admin, luid, null, newOwnerLuid);
            // value returns the column as an Object, and the int id is boxed to Integer, so the
            // two are equal only if the column comes back as an Integer.
            assertEquals(newOwnerId, value(connection, "SELECT owner_id FROM datasources WHERE id = ?",
                datasourceId));
            assertEquals(projectId, value(connection, "SELECT project_id FROM datasources WHERE id = ?",
                datasourceId));
        }
    }

    /** A system admin deletes a data source: its row is gone. */
    @Test
    public void adminDeletesDatasource() throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            int siteId = RestApiRows.site(connection);
            int adminId = RestApiRows.user(connection, siteId, 10, 0, 2);
            int projectId = RestApiRows.project(connection, siteId, adminId, LibraryTestRows.unique("project"));
            String name = LibraryTestRows.unique("datasource");
            int datasourceId = RestApiRows.insert(connection, "INSERT INTO datasources (name, state, site_id,"
                + " project_id, owner_id, repository_url, size, connectable, is_hierarchical) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                name, "active", siteId, projectId, adminId, name, 0L, true, false);
            String luid = value(connection, "SELECT luid FROM datasources WHERE id = ?", datasourceId)
                .toString();

            // The admin owns both the project and the data source in this test, and is signed in
            // inline for the delete.
            s_program.getBean(DatasourceService.class).deleteDatasource(RestApiRows.signIn(s_program, connection,
                adminId), luid);
            // value gives null when the query finds no row, which is how the deletion is seen.
            assertNull(value(connection, "SELECT id FROM datasources WHERE id = ?", datasourceId));
        }
    }
}
