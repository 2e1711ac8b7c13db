package com.elverel.domain.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.domain.authorization.ICapability.Cap;
import com.elverel.domain.content.IResource;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.ILicensingRole;
import com.elverel.domain.user.IUser;

import com.google.common.collect.Sets;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import org.junit.Test;

/**
 * The rules of the authorization that need no database: what a licensing role leaves of the
 * capabilities that permissions give (CapabilitiesHelper, used for every view a viz session or a
 * job renders), the role's short cut in the permissible resources filter, and which capabilities
 * each kind of resource takes.
 */
public class LicensingRoleCapabilitiesTest {

    /**
     * Only the id matters to the filter: a role with id 0 is refused whatever its name.
     */
    private static final ILicensingRole VIEWER = role(1, "Viewer");
    private static final ILicensingRole INTERACTOR = role(2, "Interactor");
    private static final ILicensingRole UNLICENSED = role(3, "Unlicensed");
    private static final ILicensingRole GUEST = role(4, "Guest");

    /**
     * An admin and an interactor keep every capability; a viewer, a guest and an unlicensed user
     * keep those their role allows; a role of no other id is refused.
     */
    @Test
    public void licensingRoleNarrowsTheGivenCapabilities() {
        // filter and select are the capabilities a viewer loses; add_comment is the one a guest
        // loses.
        Set<Cap> given = Sets.newHashSet(Cap.read, Cap.filter, Cap.tooltip, Cap.add_comment, Cap.select);

        // An admin keeps everything, even when the role is Viewer.
        assertEquals(given, CapabilitiesHelper.filterCapsByLicensingRole(true, VIEWER, given));
        assertEquals(given, CapabilitiesHelper.filterCapsByLicensingRole(false, INTERACTOR, given));
        assertEquals(Sets.newHashSet(Cap.read, Cap.tooltip, Cap.add_comment),
            CapabilitiesHelper.filterCapsByLicensingRole(false, VIEWER, given));
        assertEquals(Sets.newHashSet(Cap.read, Cap.filter, Cap.tooltip, Cap.select),
            CapabilitiesHelper.filterCapsByLicensingRole(false, GUEST, given));
        assertEquals(Sets.newHashSet(Cap.read), CapabilitiesHelper.filterCapsByLicensingRole(false, UNLICENSED, given));
        try {
            CapabilitiesHelper.filterCapsByLicensingRole(false, role(0, "None"), given);
            fail("a role of no known id kept capabilities");
        } catch (UnsupportedOperationException expected) {
            // refused
        }
    }

    /**
     * A non-admin whose role forbids one of the asked capabilities gets a filter that lets no
     * resource through, before any query; an admin's lets every one through; no capability asked
     * is refused.
     */
    @Test
    public void permissibleResourcesFilterFollowsTheRoleBeforeThePermissions() {
        // With all eleven collaborators null, any query would fail, so the two filters below show
        // they are decided from the role alone.
        AuthorizationService service = new AuthorizationService(null, null, null, null, null, null, null, null,
            null, null, null);

        IAuthorizationFilter viewerFilter = service.getPermissibleResourcesFilter(user(false, VIEWER),
            IResource.Type.VIEW, Arrays.asList(Cap.read, Cap.filter));
        // A viewer loses filter, so a request for read and filter lets nothing through, not even
        // id 1.
        assertFalse(viewerFilter.isPermissible(1));

        // An admin passes every id, even as Unlicensed.
        assertTrue(service.getPermissibleResourcesFilter(user(true, UNLICENSED), IResource.Type.VIEW,
            Arrays.asList(Cap.read, Cap.filter)).isPermissible(12345));

        try {
            // An empty capability list is refused even for a role that would keep everything.
            service.getPermissibleResourcesFilter(user(false, INTERACTOR), IResource.Type.VIEW,
                Collections.<Cap>emptyList());
            fail("a filter was made for no capability");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }

    /**
     * Each resource type takes its own capabilities; a project's are the template ones or the
     * legacy ones by the setting; a request with one capability the type does not take fails.
     */
    @Test
    public void eachResourceTypeTakesItsOwnCapabilities() {
        // The second argument is never reached by the methods tested here.
        CapabilitiesHelper templates = new CapabilitiesHelper(configuration(true), null);
        CapabilitiesHelper legacy = new CapabilitiesHelper(configuration(false), null);

        // The comparison is on lists, so the order of the capabilities counts too.
        assertEquals(Arrays.asList(Cap.read, Cap.write, Cap.project_leader),
            templates.getCapabilitiesByType(IResource.Type.PROJECT));
        assertTrue(legacy.getCapabilitiesByType(IResource.Type.PROJECT).contains(Cap.web_authoring));
        assertTrue(templates.doesResourceSupportCapabilities(Arrays.asList(Cap.read, Cap.share_view),
            IResource.Type.WORKBOOK));
        // A VIEW does not take write, so the whole request fails even though it also asks for
        // read.
        assertFalse(templates.doesResourceSupportCapabilities(Arrays.asList(Cap.read, Cap.write),
            IResource.Type.VIEW));
        assertFalse(templates.doesResourceSupportCapability(Cap.share_view, IResource.Type.DATASOURCE));
        // A null type gives an empty list, not an exception.
        assertTrue(templates.getCapabilitiesByType(null).isEmpty());
    }

    private static ConfigurationSupportService configuration(final boolean projectTemplates) {
        return new ConfigurationSupportService() {
            @Override
            public boolean isProjectPermissionsTemplatesEnabled() {
                return projectTemplates;
            }
        };
    }

    private static ILicensingRole role(final int id, final String name) {
        return new ILicensingRole() {
            public Integer getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public Object getStructuralObject() {
                return null;
            }
        };
    }

    /** A signed-in user: a system admin or not, with the given licensing role. */
    private static IAuthenticatedUser user(final boolean admin, final ILicensingRole role) {
        // Every method other than the ones handled throws, so any call the service was not
        // expected to make fails the test.
        final IUser user = fake(IUser.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("getLicensingRole")) {
                    return role;
                }
                throw new UnsupportedOperationException(method.getName());
            }
        });
        return fake(IAuthenticatedUser.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("isSystemAdmin")) {
                    return admin;
                }
                if (method.getName().equals("isContentAdmin")) {
                    // Always false, so only isSystemAdmin gives admin rights in these tests.
                    return false;
                }
                if (method.getName().equals("getUser")) {
                    return user;
                }
                throw new UnsupportedOperationException(method.getName());
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, InvocationHandler handler) {
        // Uses the test's own class loader, which can see the interfaces being faked.
        return (T) Proxy.newProxyInstance(LicensingRoleCapabilitiesTest.class.getClassLoader(),
            new Class<?>[] {type}, handler);
    }
}
