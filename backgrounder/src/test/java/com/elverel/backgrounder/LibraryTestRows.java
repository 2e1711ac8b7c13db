package com.elverel.backgrounder;

import static com.elverel.test.WorkgroupTestDatabase.insert;
import static com.elverel.test.WorkgroupTestDatabase.value;

import com.elverel.backgrounder.config.AppConfig;
import com.elverel.backgrounder.config.MvcConfig;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.AuthenticatedUser;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.Domain;
import com.elverel.model.workgroup.Session;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.user.SessionImpl;
import com.elverel.test.ProgramTestContext;

import java.sql.SQLException;
import java.util.UUID;

/**
 * The rows that the tests of the library entry points put into the test database with a connection
 * of their own: sites and users of a test's own, named uniquely. The rows that every server has (the
 * local domain with its guest user, the default site with its default project) ship with the schema.
 */
public final class LibraryTestRows {

    private LibraryTestRows() {
    }

    /** The backgrounder started once per test JVM, on the test database with the shipped rows. */
    public static ProgramTestContext program() throws Exception {
        return ProgramTestContext.shared(AppConfig.class, MvcConfig.class);
    }

    /** A name of this test's own: prefix and a random suffix. */
    public static String unique(String prefix) {
        // A UUID without dashes is 32 hex digits; the first 10 are kept, e.g. "site" + 10 hex
        // digits, about 1.1e12 names per prefix.
        return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    /** A new active site with its All Users group; answers its id. */
    public static int site(String urlNamespace) throws SQLException {
        // The name is used as url_namespace too; the feature columns start false, so a test turns
        // on what it needs, such as version_history_enabled.
        int siteId = insert("INSERT INTO sites (name, url_namespace, status, content_admin_mode, subscriptions_enabled,"
            + " authoring_disabled, livedb_connections_whitelist_enabled, sheet_image_enabled,"
            + " version_history_enabled) VALUES (?, ?, ?, ?, false, false, false, false, false) RETURNING id",
            urlNamespace, urlNamespace, "active", 1);
        // The local domain is matched case-insensitively; min(id) picks one when several rows
        // match.
        insert("INSERT INTO groups (name, system, domain_id, site_id) VALUES (?, true, (SELECT min(id) FROM domains"
            + " WHERE lower(name) = 'local'), ?) RETURNING id", "All Users", siteId);
        return siteId;
    }

    /**
     * A signed-in system administrator of the site: a new system user (admin level 10) and its
     * site user, as the session of a sign-in gives them.
     */
    public static IAuthenticatedUser admin(int siteId) throws SQLException {
        String name = unique("admin");
        int systemUserId = systemUser(name);
        // An UPDATE with RETURNING id so that the insert helper, which answers the returned id,
        // can run it.
        insert("UPDATE system_users SET admin_level = ? WHERE id = ? RETURNING id", User.DB_ADMIN_FULL, systemUserId);
        // Licensing role 2, an interactor.
        int userId = siteUser(systemUserId, siteId, 2);
        // The objects below mirror the rows just made, as a sign-in session would hold them; only
        // the site's name and namespace and the domain id are read back.
        Site site = new Site();
        site.setId(siteId);
        site.setName((String) value("SELECT name FROM sites WHERE id = ?", siteId));
        site.setUrlNamespace((String) value("SELECT url_namespace FROM sites WHERE id = ?", siteId));
        site.setStatus(ISite.Status.active);
        SystemUser systemUser = new SystemUser();
        systemUser.setId(systemUserId);
        systemUser.setName(name);
        systemUser.setAdminLevel(User.DB_ADMIN_FULL);
        Domain domain = new Domain();
        domain.setId(((Number) value("SELECT domain_id FROM system_users WHERE id = ?", systemUserId)).intValue());
        domain.setName("local");
        domain.setShortName("local");
        domain.setFamily("local");
        systemUser.setDomain(domain);
        User user = new User();
        user.setId(userId);
        user.setSite(site);
        user.setSystemUser(systemUser);
        // The site user has no admin level; admin rights come from the system user's
        // DB_ADMIN_FULL.
        user.setAdminLevel(User.DB_ADMIN_NOT);
        Session session = new Session();
        session.setUser(user);
        return new AuthenticatedUser(SessionImpl.getISession(session));
    }

    /** A new system user of the local domain; answers its id. */
    public static int systemUser(String name) throws SQLException {
        // Made with admin level 0; admin() raises it afterwards.
        return insert("INSERT INTO system_users (name, friendly_name, admin_level, domain_id, state)"
            + " VALUES (?, ?, ?, (SELECT min(id) FROM domains WHERE lower(name) = 'local'), ?) RETURNING id",
            name, name, 0, "active");
    }

    /** A new user of a site with the given licensing role id (1 viewer, 2 interactor, 3 unlicensed). */
    public static int siteUser(int systemUserId, int siteId, int licensingRoleId) throws SQLException {
        // No site admin level, not a publisher, not made a system admin automatically.
        return insert("INSERT INTO users (system_user_id, site_id, licensing_role_id, admin_level,"
            + " publisher_tristate, system_admin_auto) VALUES (?, ?, ?, ?, ?, ?) RETURNING id",
            systemUserId, siteId, licensingRoleId, 0, 0, false);
    }
}
