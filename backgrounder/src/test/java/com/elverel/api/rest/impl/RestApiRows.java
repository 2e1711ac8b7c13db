package com.elverel.api.rest.impl;

import static com.elverel.test.WorkgroupTestDatabase.value;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.domain.user.AuthenticatedUser;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.ISessionService;
import com.elverel.test.ProgramTestContext;
import com.elverel.test.WorkgroupTestDatabase;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.UUID;

/**
 * The rows that the REST library tests need on the test database (a site, its users, a signed-in
 * session), inserted over a connection of the test's own, and the signed-in user built as the
 * sign-in builds it (AuthenticationService: the session found by its id, wrapped in an
 * AuthenticatedUser).
 */
final class RestApiRows {

    /** The Interactor licensing role (id 2, as LicensingRoles numbers it and the schema ships it). */
    private static final int INTERACTOR = 2;

    private RestApiRows() {
    }

    /** Runs an INSERT ... RETURNING id with its values as parameters and answers the id. */
    static int insert(Connection connection, String sql, Object... values) throws SQLException {
        // RETURNING id is appended here, so callers pass a plain INSERT without it.
        return WorkgroupTestDatabase.insert(connection, sql + " RETURNING id", values);
    }

    /**
     * The unique name serves as both the site name and its URL namespace. Status is active, and
     * the boolean features are all false.
     */
    static int site(Connection connection) throws SQLException {
        String name = LibraryTestRows.unique("site");
        return insert(connection, "INSERT INTO sites (name, url_namespace, status, metrics_level, content_admin_mode,"
            + " subscriptions_enabled, authoring_disabled, livedb_connections_whitelist_enabled, sheet_image_enabled,"
            + " version_history_enabled) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", name, name, "active", 0, 1, false, false,
            false, false, false);
    }

    /** The local domain (shipped by the schema). */
    static int localDomain(Connection connection) throws SQLException {
        // The cast needs the id to come back as an Integer; the lookup runs again on each call.
        return (Integer) value(connection, "SELECT id FROM domains WHERE name = ? AND family = ?", "local", "local");
    }

    /**
     * A site user (users.id), an Interactor, with a system user of its own in the local domain.
     *
     * @param systemAdminLevel system_users.admin_level (10 full admin, 0 none)
     * @param siteAdminLevel users.admin_level (5 content admin, 0 none)
     * @param publisher users.publisher_tristate (above 0 publishes)
     */
    static int user(Connection connection, int siteId, int systemAdminLevel, int siteAdminLevel, int publisher)
        throws SQLException {
        // One unique name serves as the system user's name, its friendly name and the local part
        // of its email.
        String name = LibraryTestRows.unique("user");
        int systemUserId = insert(connection, "INSERT INTO system_users (name, friendly_name, email, admin_level,"
            + " domain_id, state) VALUES (?, ?, ?, ?, ?, ?)", name, name, name + "@example.com", systemAdminLevel,
            localDomain(connection), "active");
        // The licensing role is always Interactor, whatever levels are given.
        return insert(connection, "INSERT INTO users (system_user_id, admin_level, site_id, publisher_tristate,"
            + " system_admin_auto, licensing_role_id) VALUES (?, ?, ?, ?, ?, ?)", systemUserId, siteAdminLevel, siteId,
            publisher, false, INTERACTOR);
    }

    static int project(Connection connection, int siteId, int ownerId, String name) throws SQLException {
        return insert(connection, "INSERT INTO projects (name, owner_id, state, site_id, description,"
            + " controlled_permissions_enabled) VALUES (?, ?, ?, ?, ?, ?)", name, ownerId, "active", siteId, "", false);
    }

    /** The user signed in: a fresh session row, found and wrapped as the sign-in does. */
    static IAuthenticatedUser signIn(ProgramTestContext program, Connection connection, int userId)
        throws SQLException {
        // A UUID's 36 characters less its 4 dashes give a 32-character session id.
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        // created_at equals updated_at, as for a session just opened.
        Timestamp now = new Timestamp(System.currentTimeMillis());
        insert(connection, "INSERT INTO sessions (session_id, user_id, created_at, updated_at) VALUES (?, ?, ?, ?)",
            sessionId, userId, now, now);
        // The user is built from what the program's session service finds for the id, not from the
        // inserted values.
        return new AuthenticatedUser(program.getBean(ISessionService.class).findBySessionId(sessionId));
    }
}
