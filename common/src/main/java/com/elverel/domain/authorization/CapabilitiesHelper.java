/*
 * Answers which capabilities apply to each resource type and licensing role, and resolves
 * capability ids and Cap values to ICapability objects. Capability rows are read from
 * ICapabilityDao once, lazily, into a static cache shared by every instance, and the id, Cap and
 * display-order lookups all go through that cache. Per-type lists come from fixed constants,
 * except projects, whose list depends on a configuration flag read at each call. The static
 * helpers intersect or extend Cap sets by licensing role without touching the cache or the
 * instance fields.
 */
package com.elverel.domain.authorization;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.domain.authorization.ICapability.Cap;
import com.elverel.domain.content.IResource.Type;
import com.elverel.domain.user.ILicensingRole;
import com.elverel.model.workgroup.dao.ICapabilityDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class CapabilitiesHelper
{
    private final ConfigurationSupportService m_configurationSupportService;
    private final ICapabilityDao m_capabilityDao;

    /**
     * Guards the one-time build of s_capabilityCache; because it is static, one lock covers every
     * instance of this component.
     */
    private static final Object CAPABILITY_CACHE_LOCK = new Object();
    /**
     * Volatile so that a thread reading a non-null value outside the lock sees the fully filled
     * cache assigned by another thread; it is assigned only in getCapabilityCache and never
     * rebuilt afterwards.
     */
    private static volatile CapabilityCacheInfo s_capabilityCache;
    /**
     * Eight interactor capabilities that fetchCapsForMetricsAndAdminWorkbooks grants on top of
     * whatever the role's static caps add.
     */
    private static final Set<Cap> S_STATIC_INTERACTOR_CAPS = initStaticInteractorCaps();
    /**
     * Keyed by licensing role name and looked up by exact string in fetchStaticCapsForLicenseRole.
     */
    private static final Map<String, Set<Cap>> S_STATIC_CAPS_MAP = initStaticCapsForLicenseRoles();

    /**
     * Per-role allow-lists used by filterCapsByLicensingRole and licensingRoleAllowsCapability;
     * they are unmodifiable, so any attempt to add to them throws instead of widening a role.
     */
    static final Set<Cap> UNLICENSED_CAPABILITIES = Collections.unmodifiableSet( Sets.newHashSet(
            Cap.read,
            Cap.write,
            Cap.export_xml
    ));

    static final Set<Cap> VIEWER_CAPABILITIES = Collections.unmodifiableSet( Sets.newHashSet(
            Cap.read,
            Cap.write,
            Cap.add_tag,
            Cap.add_comment,
            Cap.view_comments,
            Cap.export_data,
            Cap.export_image,
            Cap.add_favorite,
            Cap.tooltip
    ));

    static final Set<Cap> GUEST_CAPABILITIES = Collections.unmodifiableSet( Sets.newHashSet(
            Cap.export_xml,
            Cap.read,
            Cap.view_comments,
            Cap.filter,
            Cap.vud,
            Cap.exclude,
            Cap.keep_only,
            Cap.export_data,
            Cap.export_image,
            Cap.tooltip,
            Cap.select,
            Cap.highlight,
            Cap.url_link,
            Cap.stateful_url,
            Cap.web_authoring
    ));

    static final List<Cap> PROJECT_CAPABILITIES_LEGACY = Collections.unmodifiableList( Arrays.asList(
            Cap.read,
            Cap.export_image,
            Cap.export_data,
            Cap.view_comments,
            Cap.add_comment,
            Cap.filter,
            Cap.vud,
            Cap.share_view,
            Cap.web_authoring,
            Cap.connect,
            Cap.write,
            Cap.export_xml,
            Cap.change_hierarchy,
            Cap.delete,
            Cap.change_permissions,
            Cap.project_leader
    ));

    static final List<Cap> PROJECT_CAPABILITIES = Collections.unmodifiableList( Arrays.asList(
            Cap.read,
            Cap.write,
            Cap.project_leader
    ));

    /**
     * Ordered lists, unlike the role sets; getCapabilitiesByType copies them in, so its result
     * keeps this order.
     */
    static final List<Cap> DATASOURCE_CAPABILITIES = Collections.unmodifiableList( Arrays.asList(
            Cap.read,
            Cap.write,
            Cap.connect,
            Cap.delete,
            Cap.export_xml,
            Cap.change_permissions
    ));

    static final List<Cap> WORKBOOK_CAPABILITIES = Collections.unmodifiableList( Arrays.asList(
            Cap.read,
            Cap.write,
            Cap.delete,
            Cap.filter,
            Cap.add_comment,
            Cap.view_comments,
            Cap.export_data,
            Cap.vud,
            Cap.export_image,
            Cap.export_xml,
            Cap.share_view,
            Cap.web_authoring,
            Cap.change_hierarchy,
            Cap.change_permissions
    ));

    static final List<Cap> VIEW_CAPABILITIES = Collections.unmodifiableList( Arrays.asList(
            Cap.read,
            Cap.export_image,
            Cap.export_data,
            Cap.view_comments,
            Cap.add_comment,
            Cap.filter,
            Cap.vud,
            Cap.share_view,
            Cap.web_authoring,
            Cap.delete,
            Cap.change_permissions
    ));

    /**
     * Extra view capabilities kept apart from VIEW_CAPABILITIES; getViewCapsIncludingVizqlCaps
     * merges the two, and they share no member.
     */
    static final Set<Cap> VIZQL_VIEW_CAPABILITIES = Collections.unmodifiableSet( Sets.newHashSet(
            Cap.exclude,
            Cap.keep_only,
            Cap.export_xml,
            Cap.write,
            Cap.select,
            Cap.highlight,
            Cap.tooltip,
            Cap.url_link,
            Cap.stateful_url
    ));

    static final List<Cap> DEFAULT_PROJECT_CAPABILITIES_FOR_ALL_USERS_GROUP = Collections.unmodifiableList( Arrays.asList(
            Cap.read,
            Cap.write,
            Cap.filter,
            Cap.vud,
            Cap.export_image,
            Cap.export_data,
            Cap.add_comment,
            Cap.view_comments,
            Cap.share_view,
            Cap.connect
    ));

    static final List<Cap> DEFAULT_DATASOURCE_CAPABILITIES_FOR_ALL_USERS_GROUP = Collections.unmodifiableList( Arrays.asList(
            Cap.read,
            Cap.write,
            Cap.connect
    ));

    static final List<Cap> DEFAULT_WORKBOOK_CAPABILITIES_FOR_ALL_USERS_GROUP = Collections.unmodifiableList( Arrays.asList(
            Cap.read,
            Cap.write,
            Cap.filter,
            Cap.vud,
            Cap.export_image,
            Cap.export_data,
            Cap.add_comment,
            Cap.view_comments,
            Cap.share_view
    ));

    /**
     * Double-checked locking: the unsynchronized first test keeps the common, already built path
     * lock-free, and the second test inside the lock stops two threads that both saw null from
     * querying the DAO twice.
     */
    private CapabilityCacheInfo getCapabilityCache()
    {
        if( s_capabilityCache == null )
        {
            synchronized( CAPABILITY_CACHE_LOCK )
            {
                if( s_capabilityCache == null )
                {
                    // Filled in a local object and published only at the end, so no reader ever
                    // sees half-filled maps.
                    CapabilityCacheInfo capabilityCache = new CapabilityCacheInfo();

                    // The DAO's order becomes the order of m_capsInDisplayOrder; if two rows
                    // shared an id or Cap, the later one would win in the maps while both stayed
                    // in the list.
                    for( com.elverel.model.workgroup.Capability c : m_capabilityDao.getAllCapabilitiesInDisplayOrder() )
                    {
                        final ICapability cap = getICapability( c );

                        capabilityCache.m_capsById.put( cap.getId(), cap );
                        capabilityCache.m_capsByCap.put( cap.getCap(), cap );
                        capabilityCache.m_capsInDisplayOrder.add( cap );
                    }

                    s_capabilityCache = capabilityCache;
                }
            }
        }

        return s_capabilityCache;
    }

    @Autowired
    public CapabilitiesHelper(
            final ConfigurationSupportService configurationSupportService,
            final ICapabilityDao capabilityDao )
    {
        m_configurationSupportService = configurationSupportService;
        m_capabilityDao = capabilityDao;
    }

    /**
     * Resolves the numeric id to its Cap through the cache, then defers to the Cap overload.
     */
    boolean doesResourceSupportCapability( int capabilityId, Type resourceType )
    {
        final Cap capability = getCapability( capabilityId ).getCap();
        return doesResourceSupportCapability( capability, resourceType );
    }

    boolean doesResourceSupportCapability( Cap capability, Type resourceType )
    {
        // Wraps the single Cap in a list so both overloads share one check.
        return doesResourceSupportCapabilities( Lists.newArrayList( capability ), resourceType );
    }

    /**
     * True only when every requested Cap is in the type's list, so an empty collection gives true;
     * a null type gets an empty list from getCapabilitiesByType, so any non-empty request then
     * gives false.
     */
    boolean doesResourceSupportCapabilities( Collection<Cap> capabilities, Type resourceType )
    {
        List<Cap> capabilitiesSupported = getCapabilitiesByType( resourceType );
        if( capabilitiesSupported == null )
        {

            throw new IllegalArgumentException(
                    "Not implemented for resourceType " + resourceType.toString() + "" );
        }

        for( Cap capability : capabilities )
        {
            if( !capabilitiesSupported.contains( capability ) )
            {
                return false;
            }
        }
        return true;
    }

    List<Cap> getCapabilitiesByType( Type resourceType )
    {
        // A fresh mutable list on each call, so callers may change it without altering the shared
        // constants.
        List<Cap> capabilities = new ArrayList<Cap>();
        // Null yields an empty list rather than an exception, unlike the unlisted types that reach
        // the default branch.
        if( resourceType == null )
        {
            return capabilities;
        }

        switch( resourceType )
        {
            case PROJECT:
                // Project capabilities depend on configuration, unlike the fixed lists used for
                // the other types.
                capabilities.addAll( getProjectCapabilities() );
                break;

            case WORKBOOK:
                capabilities.addAll( WORKBOOK_CAPABILITIES );
                break;

            case DATASOURCE:
                capabilities.addAll( DATASOURCE_CAPABILITIES );
                break;

            case VIEW:
                capabilities.addAll( VIEW_CAPABILITIES );
                break;

            default:
                throw new IllegalArgumentException( "Unknown authorizableType: " + resourceType.toString() );
        }
        return capabilities;
    }

    private List<Cap> getProjectCapabilities()
    {
        List<Cap> capabilities;

        // The flag is read on every call, so the list follows its current value.
        if( m_configurationSupportService.isProjectPermissionsTemplatesEnabled() )
        {
            capabilities = AuthorizationHelper.RESOURCE_CAPABILITIES_MAPPING
                    .get( Type.PROJECT );
        }
        else
        {
            capabilities = AuthorizationHelper.RESOURCE_CAPABILITIES_MAPPING_LEGACY
                    .get( Type.PROJECT );
        }
        return capabilities;
    }

    ICapability getCapability( Integer id )
    {
        return getCapabilityCache().m_capsById.get( id );
    }

    ICapability getCapability( Cap cap )
    {
        return getCapabilityCache().m_capsByCap.get( cap );
    }

    List<ICapability> getAllCapabilities()
    {
        return Lists.newArrayList( getCapabilityCache().m_capsInDisplayOrder );
    }

    /**
     * Builds the wanted Cap set first, then walks the cached display-ordered list, so the result
     * follows DAO order and leaves out any Cap the DAO has no row for.
     */
    List<ICapability> getCapabilitiesInDisplayOrder( Type resourceType )
    {
        final Set<Cap> capabilities = Sets.newHashSet();
        // With no type, the union of datasource and workbook capabilities covers all types: the 6
        // datasource and 14 workbook entries overlap in 5 (read, write, delete, export_xml,
        // change_permissions), giving 15 Caps, or 16 on a public server.
        if( resourceType == null )
        {
            capabilities.addAll( DATASOURCE_CAPABILITIES );
            capabilities.addAll( WORKBOOK_CAPABILITIES );
            if( m_configurationSupportService.isPublic() )
            {
                capabilities.add( Cap.stateful_url );
            }
        }
        else
        {
            capabilities.addAll( getCapabilitiesByType( resourceType ) );
            // Stateful URL is only offered on public servers for workbooks, not views
            if( resourceType == Type.WORKBOOK && m_configurationSupportService.isPublic() )
            {
                capabilities.add( Cap.stateful_url );
            }
        }

        final List<ICapability> orderedCapabilities = Lists.newArrayListWithCapacity( capabilities.size() );

        for( final ICapability capability : getAllCapabilities() )
        {
            if( capabilities.contains( capability.getCap() ) )
            {
                orderedCapabilities.add( capability );
            }
        }
        return orderedCapabilities;
    }

    /**
     * A null entity maps to null instead of reaching the Capability constructor, which would
     * throw.
     */
    static ICapability getICapability( final com.elverel.model.workgroup.Capability capability )
    {
        return capability == null ? null : new Capability( capability );
    }

    /**
     * The 11 view caps and 9 VizQL caps are disjoint, so the result has 20 entries; copyInto
     * returns retSet, a mutable HashSet independent of both constants.
     */
    static Set<Cap> getViewCapsIncludingVizqlCaps()
    {
        Set<Cap> retSet = Sets.newHashSet();
        return Sets.union(Sets.newHashSet( VIEW_CAPABILITIES ), CapabilitiesHelper.VIZQL_VIEW_CAPABILITIES).copyInto( retSet );
    }

    /**
     * For a known role name this returns the stored set itself: Guest and Interactor share one
     * instance, and Unlicensed gets an immutable empty set. Unknown names get a new empty set.
     */
    static Set<Cap> fetchStaticCapsForLicenseRole( String licenseRole )
    {
        return S_STATIC_CAPS_MAP.containsKey( licenseRole ) ?  S_STATIC_CAPS_MAP.get( licenseRole ) : new HashSet<Cap>();
    }

    /**
     * Viewer gets only tooltip, while Guest and Interactor get the same four interaction caps.
     */
    private static Map<String, Set<Cap>> initStaticCapsForLicenseRoles()
    {
        Map<String, Set<Cap>> capsMap = Maps.newHashMap();

        Set<Cap> unlicensedCaps = Collections.emptySet();
        capsMap.put( "Unlicensed", unlicensedCaps );

        Set<Cap> viewerCaps = Sets.newHashSet( Cap.tooltip );
        capsMap.put( "Viewer", viewerCaps );

        Set<Cap> guestOrInteractorCaps = Sets.newHashSet(
                Cap.tooltip,
                Cap.select,
                Cap.highlight,
                Cap.url_link
        );
        capsMap.put( "Guest", guestOrInteractorCaps );
        capsMap.put( "Interactor", guestOrInteractorCaps );

        return capsMap;
    }

    private static Set<Cap> initStaticInteractorCaps()
    {
        Set<Cap> caps = Sets.newHashSet();

        caps.add( Cap.filter );
        caps.add( Cap.vud );
        caps.add( Cap.exclude );
        caps.add( Cap.keep_only );
        caps.add( Cap.export_image );
        caps.add( Cap.export_data );
        caps.add( Cap.export_xml );
        caps.add( Cap.stateful_url );

        return caps;
    }

    /**
     * Changes the given set in place, so a set containing vud must be mutable; vud implying
     * export_data is the only rule, and it does not chain.
     */
    static void addImpliedCapabilities( Set<Cap> capabilities )
    {
        if( capabilities.contains( Cap.vud ) )
        {
            capabilities.add( Cap.export_data );
        }
    }

    /**
     * For example, a Guest gets the 8 interactor caps plus tooltip, select, highlight and
     * url_link, 12 in all, and a role name missing from the map gets just the 8. A fresh set is
     * built each call, so the shared static sets stay unchanged.
     */
    static Set<Cap> fetchCapsForMetricsAndAdminWorkbooks( ILicensingRole licensingRole )
    {
        Set<Cap> capabilities = Sets.newHashSet();

        capabilities.addAll( S_STATIC_INTERACTOR_CAPS );
        capabilities.addAll( fetchStaticCapsForLicenseRole( licensingRole.getName() ) );

        return capabilities;
    }

    /*
     * Filters view-related capabilities based on licensing role.
     */
    static Set<Cap> filterCapsByLicensingRole(
            boolean admin,
            ILicensingRole licensingRole,
            Set<Cap> inputCaps )
    {
        // Copied so the caller's set is never returned or changed.
        Set<Cap> filteredCaps = Sets.newHashSet( inputCaps );

        // admin is tested first and short-circuits, so the role is not consulted for admins.
        if( admin || licensingRole.getId() == ILicensingRole.LicensingRoleId.INTERACTOR_ID.getValue())
        {
            // admins and interactors keep all of the input capabilities
            return filteredCaps;
        }

        Set<Cap> retSet = Sets.newHashSet();
        // The remaining roles keep only input Caps that are also in their allow-list; for example,
        // a Viewer given {read, delete, tooltip} keeps {read, tooltip}.
        if( licensingRole.getId() == ILicensingRole.LicensingRoleId.VIEWER_ID.getValue() )
        {
            return Sets.intersection( VIEWER_CAPABILITIES, filteredCaps ).copyInto( retSet );
        }
        else if( licensingRole.getId() == ILicensingRole.LicensingRoleId.UNLICENSED_ID.getValue()  )
        {
            return Sets.intersection( UNLICENSED_CAPABILITIES, filteredCaps ).copyInto( retSet );
        }
        else if( licensingRole.getId() == ILicensingRole.LicensingRoleId.GUEST_ID.getValue()  )
        {
            return Sets.intersection( GUEST_CAPABILITIES, filteredCaps ).copyInto( retSet );
        }
        // Any role id outside these four is rejected rather than allowed.
        throw new UnsupportedOperationException("Licensing role must be either interactor, viewer, unlicensed, or guest.");
    }

    /**
     * Unlike filterCapsByLicensingRole there is no admin flag and no exception: interactors and
     * any unlisted role id fall through to true.
     */
    static boolean licensingRoleAllowsCapability(
            ILicensingRole licensingRole,
            Cap capability
    )
    {
        if( licensingRole.getId() == ILicensingRole.LicensingRoleId.GUEST_ID.getValue() )
        {
            return GUEST_CAPABILITIES.contains( capability );
        }
        else if( licensingRole.getId() == ILicensingRole.LicensingRoleId.UNLICENSED_ID.getValue() )
        {
            return UNLICENSED_CAPABILITIES.contains( capability );
        }
        else if( licensingRole.getId() == ILicensingRole.LicensingRoleId.VIEWER_ID.getValue() )
        {
            return VIEWER_CAPABILITIES.contains( capability );
        }
        return true;
    }

    /**
     * Its maps are filled only inside getCapabilityCache and read afterwards through
     * s_capabilityCache.
     */
    private class CapabilityCacheInfo
    {
        Map<Integer, ICapability> m_capsById = Maps.newHashMap();
        Map<ICapability.Cap, ICapability> m_capsByCap = Maps.newHashMap();
        List<ICapability> m_capsInDisplayOrder = new ArrayList<ICapability>();
    }
}
