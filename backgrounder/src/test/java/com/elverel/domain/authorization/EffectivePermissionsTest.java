/*
 * Builds small permission scenarios directly in the database and asks the authorization service to
 * judge them. setUp gives each test a fresh site, that site's group (used as All Users), an owner
 * and a project owned by that owner. The helpers user, group, workbook and view add rows tied to
 * those fields, and rule writes one next_gen_permissions row per grantee, capability and
 * permission code. Tests then read effective permission reasons, viz-session capability sets,
 * permissible-resource filters, or the rule rows the service copies. In these tests codes 1 and 3
 * lead to allowed results and 2 and 4 to denied ones, with 1 and 2 used on groups and 3 and 4 on
 * users, as the asserted reasons show. Settings and the session site that a test changes are put
 * back in finally blocks.
 */
package com.elverel.domain.authorization;

import static com.elverel.backgrounder.LibraryTestRows.siteUser;
import static com.elverel.backgrounder.LibraryTestRows.systemUser;
import static com.elverel.backgrounder.LibraryTestRows.unique;
import static com.elverel.test.WorkgroupTestDatabase.insert;
import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.authorization.ICapability.Cap;
import com.elverel.domain.authorization.IPermission.EffectivePermissionReason;
import com.elverel.domain.content.IResource;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.ILicensingRole;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.model.workgroup.Session;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.user.SessionImpl;
import com.elverel.model.workgroup.util.SessionSite;
import com.elverel.test.WorkgroupTestDatabase;

import com.google.common.collect.Sets;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The permission rules of the authorization service (the bean of the backgrounder's context) on
 * the database's effective permission functions: explicit allow and deny of users and groups,
 * owners, project leaders and admins, a tabbed workbook's views, the permissions a published
 * resource takes from its project and those of a new site's default project.
 */
public class EffectivePermissionsTest {

    /**
     * Fetched once for the class and shared by every test; all per-test data lives in the instance
     * fields below.
     */
    private static IAuthorizationService s_service;

    /**
     * Set anew by setUp before each test, so every test works in its own site and its rows never
     * meet another test's rules.
     */
    private int m_siteId;
    private int m_allUsersGroupId;
    private int m_ownerId;
    private int m_projectId;

    @BeforeClass
    public static void start() throws Exception {
        s_service = LibraryTestRows.program().getBean(IAuthorizationService.class);
    }

    /** A site with its All Users group, and a project of its own owner. */
    @Before
    public void setUp() throws Exception {
        m_siteId = LibraryTestRows.site(unique("perms"));
        // The site's group id is read back here and used as the All Users group in the
        // project-rule tests.
        m_allUsersGroupId = ((Number) value("SELECT id FROM groups WHERE site_id = ?", m_siteId)).intValue();
        m_ownerId = user();
        // Controlled permissions start off; controlledProjectsRulesReplaceThoseOfTheirContent
        // turns them on for this project only.
        m_projectId = insert("INSERT INTO projects (name, owner_id, state, site_id, controlled_permissions_enabled)"
            + " VALUES (?, ?, 'active', ?, false) RETURNING id", unique("project"), m_ownerId, m_siteId);
    }

    /**
     * A user's own rule beats the rules of the user's groups; among rules of one kind a deny beats
     * an allow; with no rule the capability is denied.
     */
    @Test
    public void userRuleBeatsGroupRuleAndDenyBeatsAllow() throws Exception {
        // The expected reasons trace as follows. read has group A allow 1 and group B deny 2, both
        // group rules, so the deny wins: DENIED_BY_GROUP. filter has a group deny 2 against a user
        // allow 3, and the user rule wins: ALLOWED_BY_USER. write has only a group allow.
        // export_data has a group allow against a user deny 4: DENIED_BY_USER. delete has no rule:
        // IMPLICIT_DENY.
        int workbookId = workbook(false);
        int userId = user();
        int groupA = group(userId);
        int groupB = group(userId);
        rule("Workbook", workbookId, "Group", groupA, Cap.read, 1);
        rule("Workbook", workbookId, "Group", groupB, Cap.read, 2);
        rule("Workbook", workbookId, "Group", groupA, Cap.filter, 2);
        rule("Workbook", workbookId, "User", userId, Cap.filter, 3);
        rule("Workbook", workbookId, "Group", groupB, Cap.write, 1);
        rule("Workbook", workbookId, "Group", groupA, Cap.export_data, 1);
        rule("Workbook", workbookId, "User", userId, Cap.export_data, 4);

        assertEquals(EffectivePermissionReason.DENIED_BY_GROUP, reason(userId, workbookId, Cap.read));
        assertEquals(EffectivePermissionReason.ALLOWED_BY_USER, reason(userId, workbookId, Cap.filter));
        assertEquals(EffectivePermissionReason.ALLOWED_BY_GROUP, reason(userId, workbookId, Cap.write));
        assertEquals(EffectivePermissionReason.DENIED_BY_USER, reason(userId, workbookId, Cap.export_data));
        assertEquals(EffectivePermissionReason.IMPLICIT_DENY, reason(userId, workbookId, Cap.delete));
        // The batch check over a one-workbook list must agree with the single read check above,
        // which was denied by group.
        assertFalse(s_service.userHasCapabilityForResources(userId, IResource.Type.WORKBOOK,
            Arrays.asList(workbookId), s_service.getCapability(Cap.read).getId()));
    }

    /**
     * The owner of the project, its leader and a system administrator are allowed without a rule,
     * even against a deny; a view of a workbook shown as tabs takes the workbook's rules, another
     * view its own.
     */
    @Test
    public void ownersLeadersAdminsAndTabbedViewsFollowTheirOwnRules() throws Exception {
        // display_tabs is true here, so the view made from this workbook later is the tabbed one.
        int workbookId = workbook(true);
        int leaderId = user();
        int adminId = LibraryTestRows.admin(m_siteId).getUserId();
        // An allowed project_leader capability on the project makes this user its leader.
        rule("Project", m_projectId, "User", leaderId, Cap.project_leader, 3);
        // The leader and the admin both get an explicit user deny on delete, so their allowed
        // reasons show their role outranks that deny; the owner has no rule at all.
        rule("Workbook", workbookId, "User", leaderId, Cap.delete, 4);
        rule("Workbook", workbookId, "User", adminId, Cap.delete, 4);

        assertEquals(EffectivePermissionReason.ALLOWED_BY_OWNER, reason(m_ownerId, workbookId, Cap.delete));
        assertEquals(EffectivePermissionReason.ALLOWED_BY_PROJECT_LEADER, reason(leaderId, workbookId, Cap.delete));
        assertEquals(EffectivePermissionReason.ALLOWED_BY_ADMIN, reason(adminId, workbookId, Cap.delete));

        int userId = user();
        int tabbedView = view(workbookId);
        int plainView = view(workbook(false));
        // The user is allowed read on the tabbed workbook but denied it on the tabbed view, and
        // still gets ALLOWED_BY_USER on that view, because the view follows the workbook's rule;
        // the plain view is allowed by its own rule.
        rule("Workbook", workbookId, "User", userId, Cap.read, 3);
        rule("View", tabbedView, "User", userId, Cap.read, 4);
        rule("View", plainView, "User", userId, Cap.read, 3);
        assertEquals(EffectivePermissionReason.ALLOWED_BY_USER,
            s_service.getEffectivePermission(userId, tabbedView, IResource.Type.VIEW, s_service.getCapability(Cap.read))
                .getPermissionReason());
        assertEquals(EffectivePermissionReason.ALLOWED_BY_USER,
            s_service.getEffectivePermission(userId, plainView, IResource.Type.VIEW, s_service.getCapability(Cap.read))
                .getPermissionReason());
    }

    /**
     * With project controlled permissions on, the content of a project whose permissions it
     * controls takes the project's rules in place of its own, for effective permissions and for
     * the filter of permissible resources; the content of other projects keeps its own.
     */
    @Test
    public void controlledProjectsRulesReplaceThoseOfTheirContent() throws Exception {
        int userId = user();
        int controlled = workbook(false);
        int controlledView = view(controlled);
        // The flag is turned on only after the workbook and view exist, and only for the first
        // project.
        insert("UPDATE projects SET controlled_permissions_enabled = true WHERE id = ? RETURNING id", m_projectId);
        rule("Project", m_projectId, "User", userId, Cap.read, 3);
        // Under the controlled project the content carries user denies while the project carries a
        // user allow, so an allowed result can come only from the project's rule.
        rule("Workbook", controlled, "User", userId, Cap.read, 4);
        rule("View", controlledView, "User", userId, Cap.read, 4);
        // The field is reassigned so the next workbook lands in a second, uncontrolled project;
        // setUp sets it again before the next test.
        m_projectId = insert("INSERT INTO projects (name, owner_id, state, site_id, controlled_permissions_enabled)"
            + " VALUES (?, ?, 'active', ?, false) RETURNING id", unique("project"), m_ownerId, m_siteId);
        int uncontrolled = workbook(false);
        // This project mirrors the first one, project allow and workbook deny, but without
        // control, so its workbook must stay denied.
        rule("Project", m_projectId, "User", userId, Cap.read, 3);
        rule("Workbook", uncontrolled, "User", userId, Cap.read, 4);

        Properties settings = LibraryTestRows.program().getBean(IApp.class).getProperties();
        // Both flags are set on the shared settings object; the finally block sets the templates
        // flag back to false and removes the controlled flag so later tests do not see them on.
        settings.setProperty("features.ProjectPermissionsTemplates", "true");
        settings.setProperty("features.ProjectControlledPermissions", "true");
        try {
            assertEquals(EffectivePermissionReason.ALLOWED_BY_USER, reason(userId, controlled, Cap.read));
            assertEquals(EffectivePermissionReason.ALLOWED_BY_USER, s_service.getEffectivePermission(userId,
                controlledView, IResource.Type.VIEW, s_service.getCapability(Cap.read)).getPermissionReason());
            assertEquals(EffectivePermissionReason.DENIED_BY_USER, reason(userId, uncontrolled, Cap.read));
            IAuthorizationFilter filter = s_service.getPermissibleResourcesFilter(interactor(userId),
                IResource.Type.WORKBOOK, Arrays.asList(Cap.read));
            // The filter must agree with the effective permissions: the controlled workbook passes
            // through its project's allow, and the uncontrolled one is stopped by its own deny.
            assertTrue(filter.isPermissible(controlled));
            assertFalse(filter.isPermissible(uncontrolled));
        } finally {
            settings.setProperty("features.ProjectPermissionsTemplates", "false");
            settings.remove("features.ProjectControlledPermissions");
        }
        // Once the flags are off, the controlled workbook's own deny applies again, which shows
        // the project's rule was used only because of the flags.
        assertEquals(EffectivePermissionReason.DENIED_BY_USER, reason(userId, controlled, Cap.read));
    }

    /**
     * What a viz session may do on a view: the view's allowed capabilities with those they imply
     * and the static ones of the user's licensing role; everything a view and the viz allow, as
     * far as the role goes, for the workbook's owner; nothing without read.
     */
    @Test
    public void vizSessionCapabilitiesFollowPermissionsOwnershipAndRole() throws Exception {
        int interactorId = user();
        // This user, not m_ownerId, owns the workbook inserted below, so the owner case is checked
        // on a user created with a different role argument from user().
        int viewerOwnerId = siteUser(systemUser(unique("viewer")), m_siteId, 1);
        int workbookId = insert("INSERT INTO workbooks (name, state, site_id, project_id, owner_id, display_tabs,"
            + " repository_url) VALUES (?, 'active', ?, ?, ?, false, ?) RETURNING id", unique("workbook"), m_siteId,
            m_projectId, viewerOwnerId, unique("url"));
        int viewId = view(workbookId);
        rule("View", viewId, "User", interactorId, Cap.read, 3);
        rule("View", viewId, "User", interactorId, Cap.vud, 3);
        // Three allowed capabilities become eight in the expected set below; the extra five come
        // from what those three imply and from the role.
        rule("View", viewId, "User", interactorId, Cap.web_authoring, 3);
        int outsiderId = user();
        // The outsider has filter but no read on the view, so the expected set is empty.
        rule("View", viewId, "User", outsiderId, Cap.filter, 3);

        // The session site has authoring enabled so web_authoring can appear in the result; remove
        // in the finally block keeps this site from leaking into later calls.
        Site site = new Site();
        site.setId(m_siteId);
        site.setAuthoringDisabled(false);
        SessionSite.setSite(site);
        try {
            assertEquals(Sets.newHashSet(Cap.read, Cap.vud, Cap.export_data, Cap.web_authoring, Cap.tooltip,
                Cap.select, Cap.highlight, Cap.url_link), vizCapabilities(interactorId, viewId));

            // The owner's expected set is the viewer capabilities narrowed to those that apply to
            // a view, including the viz ones.
            Set<Cap> ownerCaps = Sets.newHashSet(CapabilitiesHelper.VIEWER_CAPABILITIES);
            ownerCaps.retainAll(CapabilitiesHelper.getViewCapsIncludingVizqlCaps());
            assertEquals(ownerCaps, vizCapabilities(viewerOwnerId, viewId));

            assertEquals(Collections.<Cap>emptySet(), vizCapabilities(outsiderId, viewId));
        } finally {
            SessionSite.remove();
        }
    }

    /**
     * The filter of the resources a user may see lets through those that a rule allows to the user
     * or a group of the user, and no other of the site.
     */
    @Test
    public void permissibleResourcesFilterLetsThroughAllowedResourcesOnly() throws Exception {
        int userId = user();
        // This group holds the user, so group rules count toward the user's result.
        int groupId = group(userId);
        int allowed = workbook(false);
        int allowedToGroup = workbook(false);
        int denied = workbook(false);
        int untouched = workbook(false);
        rule("Workbook", allowed, "User", userId, Cap.read, 3);
        rule("Workbook", allowedToGroup, "Group", groupId, Cap.read, 1);
        // denied gets a group allow and a user deny; the user deny wins, so the filter rejects it.
        // untouched has no rule and is rejected as well.
        rule("Workbook", denied, "Group", groupId, Cap.read, 1);
        rule("Workbook", denied, "User", userId, Cap.read, 4);

        // interactor(userId) is a proxy user with the Interactor role and no admin flags; any
        // other method call on it throws, so the test fails if the service asks for more.
        IAuthorizationFilter filter = s_service.getPermissibleResourcesFilter(interactor(userId),
            IResource.Type.WORKBOOK, Arrays.asList(Cap.read));

        assertTrue(filter.isPermissible(allowed));
        assertTrue(filter.isPermissible(allowedToGroup));
        assertFalse(filter.isPermissible(denied));
        assertFalse(filter.isPermissible(untouched));
    }

    /**
     * A published workbook takes the rules of its project, all but the All Users group's allowed
     * write; only the service process may set them.
     */
    @Test
    public void publishedResourceTakesItsProjectsRulesButAllUsersWrite() throws Exception {
        int userId = user();
        // Project rules: All Users allowed read and write, and the user allowed write and denied
        // filter; only the All Users write should be left out of the copy.
        rule("Project", m_projectId, "Group", m_allUsersGroupId, Cap.read, 1);
        rule("Project", m_projectId, "Group", m_allUsersGroupId, Cap.write, 1);
        rule("Project", m_projectId, "User", userId, Cap.write, 3);
        rule("Project", m_projectId, "User", userId, Cap.filter, 4);
        int workbookId = workbook(false);

        try {
            // A site admin is refused, and the workbook is checked to have no rules, so nothing
            // was copied before the refusal.
            s_service.setDefaultPermissions(LibraryTestRows.admin(m_siteId), m_siteId, IResource.Type.WORKBOOK,
                workbookId, m_projectId);
            fail("a signed-in user set a resource's default permissions");
        } catch (PermissionDeniedException expected) {
            assertEquals(new ArrayList<String>(), rules("Workbook", workbookId));
        }

        // The same call made as the service process user for the site succeeds.
        s_service.setDefaultPermissions(s_service.getAuthenticatedServiceProcessUser(m_siteId), m_siteId,
            IResource.Type.WORKBOOK, workbookId, m_projectId);

        // The expected order is the string order of rules(): Group before User, and filter before
        // write.
        assertEquals(Arrays.asList("Group " + m_allUsersGroupId + " read 1", "User " + userId + " filter 4",
            "User " + userId + " write 3"), rules("Workbook", workbookId));
    }

    /**
     * A new site's default project gets the All Users group's default allows once: a second seed
     * and one by a site administrator are refused.
     */
    @Test
    public void newDefaultProjectIsSeededOnceForAllUsers() throws Exception {
        // The project inserted here is the one whose rules are read after seeding; it shares the
        // site and owner of setUp.
        int defaultProjectId = insert("INSERT INTO projects (name, owner_id, state, site_id, special,"
            + " controlled_permissions_enabled) VALUES ('Default', ?, 'active', ?, 1, false) RETURNING id",
            m_ownerId, m_siteId);
        IAuthenticatedUser admin = LibraryTestRows.admin(m_siteId);

        // The first call, made as the site admin, writes the rules.
        s_service.createDefaultPermissionsForNewDefaultProject(admin, m_siteId, m_allUsersGroupId);

        List<String> expected = new ArrayList<String>();
        // Expected rows are built in the same "grantee_type grantee_id capability permission" form
        // as rules() returns, then sorted to match its ORDER BY.
        for (Cap cap : CapabilitiesHelper.DEFAULT_PROJECT_CAPABILITIES_FOR_ALL_USERS_GROUP) {
            expected.add("Group " + m_allUsersGroupId + " " + cap + " 1");
        }
        Collections.sort(expected);
        assertEquals(expected, rules("Project", defaultProjectId));
        try {
            s_service.createDefaultPermissionsForNewDefaultProject(admin, m_siteId, m_allUsersGroupId);
            fail("the default project was seeded twice");
        } catch (RuntimeException expectedRefusal) {
            assertEquals("Default project is not new.", expectedRefusal.getMessage());
        }
        // The rules are unchanged after the refused second call, so the refusal happened before
        // any write.
        assertEquals(expected, rules("Project", defaultProjectId));
    }

    /** The capabilities of a viz session of the user on the view. */
    private static Set<Cap> vizCapabilities(int userId, int viewId) throws Exception {
        // The user is loaded through IUserService, and its User structural object is placed in a
        // fresh Session that is handed over through SessionImpl.getISession.
        IUser user = LibraryTestRows.program().getBean(IUserService.class).getUserForId(userId);
        Session session = new Session();
        session.setUser((User) user.getStructuralObject());
        return s_service.getCapabilitiesForVizViewing(SessionImpl.getISession(session), viewId, false);
    }

    private EffectivePermissionReason reason(int userId, int workbookId, Cap cap) {
        // Always asks about a WORKBOOK, so the view checks call getEffectivePermission directly
        // with IResource.Type.VIEW.
        return s_service.getEffectivePermission(userId, workbookId, IResource.Type.WORKBOOK, s_service.getCapability(cap))
            .getPermissionReason();
    }

    /** A new interactor of the site. */
    private int user() throws SQLException {
        // The role argument 2 matches the id that interactor() reports for its role.
        return siteUser(systemUser(unique("user")), m_siteId, 2);
    }

    /** A new group of the site with the given members. */
    private int group(int... userIds) throws SQLException {
        // The group goes into the lowest-id domain whose name is "local" in any letter case.
        int groupId = insert("INSERT INTO groups (name, system, domain_id, site_id) VALUES (?, false,"
            + " (SELECT min(id) FROM domains WHERE lower(name) = 'local'), ?) RETURNING id", unique("group"), m_siteId);
        for (int userId : userIds) {
            // One group_users row per id given; with no ids the group stays empty.
            insert("INSERT INTO group_users (group_id, user_id) VALUES (?, ?) RETURNING id", groupId, userId);
        }
        return groupId;
    }

    /** A new workbook of the project's owner in the project. */
    private int workbook(boolean displayTabs) throws SQLException {
        // Every workbook made here is owned by m_ownerId in the current m_projectId, which the
        // owner and project-rule cases rely on; repository_url gets a unique value per row.
        return insert("INSERT INTO workbooks (name, state, site_id, project_id, owner_id, display_tabs, repository_url)"
            + " VALUES (?, 'active', ?, ?, ?, ?, ?) RETURNING id", unique("workbook"), m_siteId, m_projectId, m_ownerId,
            displayTabs, unique("url"));
    }

    private int view(int workbookId) throws SQLException {
        // Views are owned by m_ownerId and placed in the same site as their workbook.
        return insert("INSERT INTO views (name, state, workbook_id, owner_id, site_id, repository_url) VALUES"
            + " (?, 'active', ?, ?, ?, ?) RETURNING id", unique("view"), workbookId, m_ownerId, m_siteId, unique("url"));
    }

    private static void rule(String authorizableType, int authorizableId, String granteeType, int granteeId, Cap cap,
                             int permission) throws SQLException {
        // The capability id is looked up by the enum constant's name, so the capabilities table
        // must hold a row named exactly like the constant.
        insert("INSERT INTO next_gen_permissions (authorizable_type, authorizable_id, grantee_type, grantee_id,"
            + " capability_id, permission) VALUES (?, ?, ?, ?, (SELECT id FROM capabilities WHERE name = ?), ?)"
            + " RETURNING id", authorizableType, authorizableId, granteeType, granteeId, cap.name(), permission);
    }

    /** The rules of an authorizable as "grantee_type grantee_id capability permission", sorted. */
    private static List<String> rules(String authorizableType, int authorizableId) throws SQLException {
        List<String> rules = new ArrayList<String>();
        // Each rule row is joined into one string, and ORDER BY 1 sorts those strings as text,
        // which fixes the order the tests expect.
        try (Connection connection = WorkgroupTestDatabase.connect();
             PreparedStatement query = connection.prepareStatement("SELECT p.grantee_type || ' ' || p.grantee_id"
                 + " || ' ' || c.name || ' ' || p.permission FROM next_gen_permissions p JOIN capabilities c ON"
                 + " c.id = p.capability_id WHERE p.authorizable_type = ? AND p.authorizable_id = ? ORDER BY 1")) {
            query.setString(1, authorizableType);
            query.setInt(2, authorizableId);
            ResultSet rows = query.executeQuery();
            while (rows.next()) {
                rules.add(rows.getString(1));
            }
        }
        return rules;
    }

    /** A signed-in interactor of the site, neither system nor content administrator. */
    private IAuthenticatedUser interactor(final int userId) {
        // Id 2 is the same role argument that user() passes to siteUser.
        final ILicensingRole role = new ILicensingRole() {
                public Integer getId() {
                    return 2;
                }

                public String getName() {
                    return "Interactor";
                }

                public Object getStructuralObject() {
                    return null;
                }
        };
        // This user proxy answers only getLicensingRole; any other call throws
        // UnsupportedOperationException.
        final IUser user = (IUser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IUser.class},
            new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getName().equals("getLicensingRole")) {
                        return role;
                    }
                    throw new UnsupportedOperationException(method.getName());
                }
            });
        // Both flags are false, so the service treats the user as neither system nor content
        // administrator. m_siteId is read each time getSiteId is called, so it reports the site
        // that setUp made for the current test.
        return (IAuthenticatedUser) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {IAuthenticatedUser.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    switch (method.getName()) {
                        case "isSystemAdmin":
                        case "isContentAdmin":
                            return false;
                        case "getUser":
                            return user;
                        case "getUserId":
                            return userId;
                        case "getSiteId":
                            return m_siteId;
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                }
            });
    }
}
