package com.elverel.domain.authorization;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.primitives.Ints;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.domain.authorization.ICapability.Cap;
import com.elverel.domain.authorization.IPermission.AuthorizableType;
import com.elverel.domain.authorization.IPermission.EffectivePermissionReason;
import com.elverel.domain.authorization.IPermission.GranteeType;
import com.elverel.domain.authorization.IPermissionTemplate.TemplateType;
import com.elverel.domain.authorization.exceptions.errorcodes.AuthorizationErrorCode;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IResourceName;
import com.elverel.domain.content.ProjectService;
import com.elverel.domain.content.ResourceName;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exception.InvalidCapabilityException;
import com.elverel.domain.exception.PermissionConflictException;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InternalServerErrorException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.search.IPendingSearchUpdate.IndexOperation;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.ILicensingRole;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.ISession;
import com.elverel.model.workgroup.IAuthorizable;
import com.elverel.model.workgroup.Permission;
import com.elverel.model.workgroup.PermissionTemplate;
import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IDatasourceDao;
import com.elverel.model.workgroup.dao.IPermissionDao;
import com.elverel.model.workgroup.dao.IPermissionTemplateDao;
import com.elverel.model.workgroup.dao.IProjectDao;
import com.elverel.model.workgroup.dao.IViewDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.IAuditService;
import com.elverel.model.workgroup.service.IViewOptionService;
import com.elverel.model.workgroup.service.ViewOptions;
import com.elverel.model.workgroup.util.SessionSite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.elverel.aspects.search.RequiresIndexUpdateAspect;
import org.aspectj.runtime.internal.Conversions;
/**
 * Registered as a Spring bean. The constructor supplies the DAOs and helpers, while the user and
 * group services are injected into fields afterwards, so neither may be used from the constructor.
 */
@Component
public class AuthorizationService implements IAuthorizationService
{
    /**
     * Static join point descriptors, one per method routed through an aspect. ajc$preClinit fills
     * all fifteen when the class loads, and each wrapper passes its own descriptor to the
     * transaction aspect together with the closure that holds the call's arguments.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_14;

    static {
        // Runs in the static initializer, before any instance exists, because every wrapper reads
        // one of the descriptor fields and would otherwise hand null to the aspect.
        ajc$preClinit();
    }

    private final IPermissionDao m_permissionDao;
    private final IPermissionTemplateDao m_permissionTemplateDao;
    private final IDatasourceDao m_datasourceDao;
    private final IWorkbookDao m_workbookDao;
    private final IViewDao m_viewDao;
    private final IProjectDao m_projectDao;
    /**
     * Source of the feature switches (project-controlled permissions, permission templates, view
     * options, stateful sharing) that choose between alternative query and write paths throughout
     * this class.
     */
    private final ConfigurationSupportService m_configurationSupportService;
    private final IAuditService m_auditService;
    private final IViewOptionService m_viewOptionService;
    /**
     * Holds the capability table: lookups by id or Cap, display order, and which capabilities each
     * resource type supports. Most validation in this class goes through it.
     */
    private final CapabilitiesHelper m_capabilitiesHelper;
    private final RolesHelper m_rolesHelper;

    /**
     * Field-injected, so these two services are set only after the constructor returns; every use
     * is in ordinary methods.
     */
    @Autowired
    private IUserService m_userService;

    @Autowired
    private IGroupService m_groupService;

    /**
     * Used only by updateIndexIfNeeded, to log which resource is queued for reindexing.
     */
    private final Logger m_logger = Logger.getLogger(getClass());

    /**
     * Upper bound on contentIds in one assignPermissionsToContents call. A list of 1000 ids
     * passes, and 1001 is rejected before anything is deleted.
     */
    private static final int MAX_PAGE_SIZE = 1000;

    /**
     * Only stores the collaborators; no query runs at construction.
     */
    @Autowired
    public AuthorizationService(IPermissionDao permissionDao, IPermissionTemplateDao permissionTemplateDao,
            IDatasourceDao datasourceDao, IWorkbookDao workbookDao, IViewDao viewDao,
            ConfigurationSupportService configurationSupportService, IProjectDao projectDao, IAuditService auditService,
            IViewOptionService viewOptionService, CapabilitiesHelper capabilitiesHelper, RolesHelper rolesHelper)
    {
        m_permissionDao = permissionDao;
        m_permissionTemplateDao = permissionTemplateDao;
        m_datasourceDao = datasourceDao;
        m_workbookDao = workbookDao;
        m_viewDao = viewDao;
        m_configurationSupportService = configurationSupportService;
        m_projectDao = projectDao;
        m_auditService = auditService;
        m_viewOptionService = viewOptionService;
        m_capabilitiesHelper = capabilitiesHelper;
        m_rolesHelper = rolesHelper;
    }

    /**
     * Builds a filter telling which resources of one type the user holds every listed capability
     * on. Admins get an allow-all filter, a licensing role missing any of the capabilities gets a
     * deny-all filter, and everyone else gets the intersection of the per-capability id sets. A
     * null or empty capability list is rejected.
     */
    @Override
    public IAuthorizationFilter getPermissibleResourcesFilter(final IAuthenticatedUser authenticatedUser,
            final IResource.Type resourceType, final List<Cap> capabilities)
    {
        if (capabilities == null || capabilities.isEmpty())
        {
            throw new IllegalArgumentException("capabilities must not be null or empty");
        }
        if (authenticatedUser.isSystemAdmin() || authenticatedUser.isContentAdmin())
        {
            // System and Content Admins can see all resources
            return new IAuthorizationFilter() {
                @Override
                public boolean isPermissible(Integer resourceId) {
                    return true;
                }

                public int size() {
                    int size = 0;
                    switch(resourceType)
                    {
                        case WORKBOOK:
                            size = m_workbookDao.getCountBySiteId(authenticatedUser.getSiteId());
                            break;

                        case VIEW:
                            size = m_viewDao.getCountBySiteId(authenticatedUser.getSiteId());
                            break;

                        case DATASOURCE:
                            size = m_datasourceDao.getCountBySiteId(authenticatedUser.getSiteId());
                            break;

                        case PROJECT:
                            size = m_projectDao.getCountBySiteId(authenticatedUser.getSiteId());
                            break;

                        default:
                            break;
                    }
                    return size;
                }
            };
        }

        // check if the user's licensing role allows all capabilities
        ILicensingRole role = authenticatedUser.getUser().getLicensingRole();
        // Every capability must pass the role check, and the loop stops at the first failure.
        // Example: a role that allows read but not write, asked for [read, write], fails on write
        // and gets the deny-all filter without any permission query.
        boolean allRolesAllowed = true;
        for (Cap capability: capabilities)
        {
            if (!licensingRoleAllowsCapability(role, capability))
            {
                allRolesAllowed = false;
                break;
            }
        }
        if (!allRolesAllowed)
        {
            // If not all capabilities are allowed no need to run the query, the result will always be empty list
            return new IAuthorizationFilter() {
                @Override
                public boolean isPermissible(Integer resourceId) {
                    return false;
                }

                public int size() {
                    return 0;
                }
            };
        }

        // Stays null until the first capability's set is stored, which tells "no set yet" apart
        // from "empty intersection".
        Set<Integer> permissibleResourceIds = null;
        AuthorizableType authorizableType = AuthorizationHelper.AUTHORIZABLE_TYPE_MAPPING.get(resourceType);
        // Get resources that are permissible for all capabilities
        for (Cap capability: capabilities)
        {
            Set<Integer> tempPermissibleResourceIds = Sets.newHashSet();
            // With project-controlled permissions on, effective permissions are fetched for every
            // resource of the type, and only ids whose reason is allowed are kept. Otherwise the
            // DAO returns the permissible id set directly.
            if (m_configurationSupportService.isProjectControlledPermissionsEnabled())
            {
                List<IEffectivePermission> rawEffectivePermissions = m_permissionDao
                        .fetchEffectivePermissionsForAllResourcesOfTypeInSite(authenticatedUser.getUserId(),
                                authenticatedUser.getSiteId(), authorizableType,
                                getCapability(capability).getId(), true);
                for (IEffectivePermission effectivePermission : rawEffectivePermissions)
                {
                    if (effectivePermission.getPermissionReason().isAllowed())
                    {
                        tempPermissibleResourceIds.add(effectivePermission.getResourceId());
                    }
                }
            }
            else
            {
                tempPermissibleResourceIds = m_permissionDao.fetchPermissibleResources(authenticatedUser.getUserId(),
                        authenticatedUser.getSiteId(),
                        authorizableType,
                        getCapability(capability).getId(),
                        false);
            }

            // Get subset of resources that are permissible for all capabilities
            if (permissibleResourceIds == null)
            {
                permissibleResourceIds = tempPermissibleResourceIds;
            }
            else
            {
                // Intersection across capabilities. Example: read gives {1,2,3} and write gives
                // {2,3,4}, so the filter keeps {2,3}. The first set is stored as is, so later
                // retainAll calls shrink that same set object.
                permissibleResourceIds.retainAll(tempPermissibleResourceIds);
            }

            // Once the intersection is empty, no later capability can add ids back, so the
            // remaining queries are skipped.
            if (permissibleResourceIds.isEmpty())
            {
                break;
            }
        }

        // permissibleResourceIds will be empty set if user does not have any capabilities
        return new AuthorizationFilter(permissibleResourceIds);
    }

    @Override
    public boolean licensingRoleAllowsCapability(ILicensingRole role, Cap capability)
    {
        return CapabilitiesHelper.licensingRoleAllowsCapability(role, capability);
    }

    public List<IRole> getRolesInDisplayOrder(IResource.Type resourceType)
    {
        return m_rolesHelper.getRolesInDisplayOrder(resourceType);
    }

    public Set<Cap> fetchCapsForMetricsAndAdminWorkbooks(ILicensingRole role)
    {
        return CapabilitiesHelper.fetchCapsForMetricsAndAdminWorkbooks(role);
    }

    /**
     * Computes the capabilities a session's user (or the guest, when there is no session) has on
     * one view. The result is then trimmed by site switches and the read and web-authoring rules,
     * and the role's static capabilities are added. The view is dereferenced at once, so viewId
     * must name an existing view. With no session and guests disallowed, the result is empty.
     */
    public Set<Cap> getCapabilitiesForVizViewing(ISession session, int viewId, boolean isWebAuthoring)
    {
        boolean allowGuests = m_userService.isGuestUserAllowed();
        View view = m_viewDao.findById(viewId);
        Workbook wb = view.getWorkbook();
        IUser user = null;
        Set<Cap> allowedCaps = Sets.newHashSet();
        if (session == null && allowGuests)
        {
            // With no session, the guest of the current site stands in for the user.
            user = m_userService.getGuestUser(SessionSite.getSiteId());
            allowedCaps = getUserAllowedCapabilitiesForView(view, wb, user);
        }
        else if (session != null)
        {
            user = session.getUser();
            allowedCaps = getUserAllowedCapabilitiesForView(view, wb, user);
            // A signed-in user who lacks read falls back to the guest's capabilities when guests
            // are allowed, and these replace the user's set rather than merge with it. The
            // variable user still holds the session user, whose role supplies the static
            // capabilities added at the end.
            if (allowGuests && !allowedCaps.contains(Cap.read))
            {
                allowedCaps = getUserAllowedCapabilitiesForView(view, wb, m_userService.getGuestUser(SessionSite.getSiteId()));
            }
        }

        // Switches remove single capabilities after the grant set is known, so a stored grant
        // cannot restore a disabled feature.
        if (!m_configurationSupportService.isStatefulSharingEnabled())
        {
            allowedCaps.remove(Cap.stateful_url);
        }

        if (SessionSite.getAuthoringDisabled())
        {
            allowedCaps.remove(Cap.web_authoring);
        }

        // Read gates everything: without it the set is emptied. Asking for web authoring without
        // holding it also empties the set, so the caller gets no access at all rather than a
        // partial set.
        if (!allowedCaps.contains(Cap.read))
        {
            allowedCaps.clear();
        }

        if (isWebAuthoring && !allowedCaps.contains(Cap.web_authoring))
        {
            allowedCaps.clear();
        }

        // Static role capabilities are added only to a non-empty set. This also keeps user from
        // being dereferenced when no user was chosen and the set stayed empty.
        if (allowedCaps.size() > 0)
        {
            allowedCaps.addAll(CapabilitiesHelper.fetchStaticCapsForLicenseRole(user.getLicensingRole().getName()));

        }
        return allowedCaps;
    }

    /**
     * Joins a transaction only if one already exists (SUPPORTS). The wrapper hands view, workbook
     * and user to the transaction aspect, and the logic is in the static body below.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    private Set<Cap> getUserAllowedCapabilitiesForView(View view, Workbook wb, IUser user)
    {
        return (Set<Cap>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthorizationService$AjcClosure1(new Object[] {this, view, wb, user}), ajc$tjp_0);
    }

    /**
     * Derives one user's capabilities on one view from the effective-permission matrix. It then
     * adds workbook-level export_xml and implied capabilities, and applies either the full view
     * capabilities for privileged users or, for others, the workbook's view options. Any null
     * argument yields an immutable empty set.
     */
    static final Set<Cap> getUserAllowedCapabilitiesForView_aroundBody0(AuthorizationService ajc$this, View view, Workbook wb, IUser user)
    {
        if (user != null && view != null && wb != null)
        {
            // Fetching the entire capability set for the view
            List<Cap> caps = new ArrayList<Cap>();
            for (ICapability c : ajc$this.getCapabilitiesInDisplayOrder(IResource.Type.VIEW))
            {
                caps.add(c.getCap());
            }
            // The matrix is requested as the site's service process user, which passes the caller
            // permission check in getEffectivePermissions. It covers every view capability in
            // display order for this one user and view.
            IEffectivePermissionsMatrix permsMatrix = ajc$this.getEffectivePermissions(
                    ajc$this.getAuthenticatedServiceProcessUser(user.getSiteId()),
                    Collections.singletonList(user.getId()), IResource.Type.VIEW, Collections.singletonList(view.getId()), caps);

            // Keep only the capabilities that are allowed for the user
            Set<Cap> allowedCaps = Sets.newHashSet();
            // Each matrix cell for this user and view is kept when its reason is allowed, and its
            // capability id is mapped back to a Cap value.
            for (int capId : permsMatrix.getCapabilityIds())
            {
                IEffectivePermission perm = permsMatrix.getEffectivePermission(user.getId(), view.getId(), capId);
                if (perm.getPermissionReason().isAllowed())
                {
                    allowedCaps.add(ajc$this.getCapability(capId).getCap());
                }
            }

            // We check if an export permission to export workbook also exists
            boolean canExportWorkbook = ajc$this.userHasCapabilityForResources(user.getId(), IResource.Type.WORKBOOK,
                    Collections.singletonList(wb.getId()), ajc$this.getCapability(Cap.export_xml).getId());
            if (canExportWorkbook)
            {
                allowedCaps.add(Cap.export_xml);
            }

            // Add implied caps
            CapabilitiesHelper.addImpliedCapabilities(allowedCaps);

            // We check whether the user is a content admin/system admin or project leader or owner
            boolean isPrivilegedUser = user.isAdmin()
                                            || ajc$this.userHasCapabilityForResources(user.getId(), IResource.Type.PROJECT,
                                                                            Collections.singletonList(wb.getProject().getId()),
                                                                            ajc$this.getCapability(Cap.project_leader).getId())
                                            || wb.getProject().getOwner().getId().equals(user.getId()) // Project owner
                                            || wb.getOwner().getId().equals(user.getId()); // Workbook owner

            // Privileged users get every view capability from getViewCapsIncludingVizqlCaps, cut
            // back to what their licensing role permits; view options are not consulted for them.
            if (isPrivilegedUser)
            {
                allowedCaps.addAll(Sets.newHashSet(ajc$this.getViewCapsIncludingVizqlCaps()));
                allowedCaps = ajc$this.filterCapsByLicensingRole(user.isAdmin(), user.getLicensingRole(), allowedCaps);
            }
            else
            {
                // For other users, view options decide data access when enabled. If allowed, vud,
                // export_data and export_xml are added before the role filter. If denied, all
                // three are removed even when permissions granted them.
                if (ajc$this.m_configurationSupportService.isViewOptionsEnabled())
                {
                    ViewOptions viewOptions = ajc$this.m_viewOptionService.getViewOptionsForWorkbook(wb);

                    Set<Cap> viewDataCaps = Sets.newHashSet(Cap.vud, Cap.export_data, Cap.export_xml);
                    if (viewOptions.allowDataAccess)
                    {
                        allowedCaps.addAll(viewDataCaps);
                        allowedCaps = ajc$this.filterCapsByLicensingRole(user.isAdmin(), user.getLicensingRole(), allowedCaps);
                    }
                    else
                    {
                        allowedCaps.removeAll(viewDataCaps);
                    }
                }
            }
            return allowedCaps;
        }

        return Collections.emptySet();
    }

    /**
     * Adds one explicit user allow or deny row on an authorizable inside a required transaction,
     * with index updates tracked through the given tracker.
     */
    @Override
    @Transactional(rollbackFor=Exception.class,propagation=Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void createUserPermission(IPendingItemsTracker tracker, AuthorizableType authorizableType, int authorizableId,
            int userId, int capabilityId, boolean isAllowed)
    {
        // The join point records this call's arguments and travels with the closure, so the
        // index-update aspect sees the same call details.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] {tracker, authorizableType, authorizableId, userId, capabilityId, isAllowed});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthorizationService$AjcClosure5(new Object[] {this, tracker, authorizableType, authorizableId, userId, capabilityId, isAllowed, ajc$joinPoint}), ajc$tjp_1);
    }

    /**
     * Persists a single row without checking the caller, the grantee or duplicates; the mode is
     * USER_ALLOW or USER_DISALLOW depending on isAllowed.
     */
    static final void createUserPermission_aroundBody2(AuthorizationService ajc$this, IPendingItemsTracker tracker, AuthorizableType authorizableType, int authorizableId, int userId, int capabilityId, boolean isAllowed, JoinPoint ajc$joinPoint)
    {
        Permission permission =
                new Permission(authorizableType, authorizableId,
                        GranteeType.User, userId, capabilityId, isAllowed ? IPermission.ExplicitPermissionMode.USER_ALLOW.getIntValue() :
                        IPermission.ExplicitPermissionMode.USER_DISALLOW.getIntValue());
        ajc$this.m_permissionDao.persist(permission);

        // Only read and project_leader changes queue a reindex, the same two capabilities
        // computeIndexOperation reacts to.
        if (capabilityId == ajc$this.getCapability(Cap.read).getId() ||
            capabilityId == ajc$this.getCapability(Cap.project_leader).getId())
        {
            // reindex this authorizable
            tracker.addAuthorizableForIndexing(IndexOperation.UPDATE, authorizableType, authorizableId);
        }
    }

    /**
     * Hands the body, linked to its join point, to RequiresIndexUpdateAspect, which sets up
     * tracking of index updates for the given tracker around it.
     */
    static final void createUserPermission_aroundBody4(AuthorizationService ajc$this, IPendingItemsTracker tracker, AuthorizableType authorizableType, int authorizableId, int userId, int capabilityId, boolean isAllowed, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new AuthorizationService$AjcClosure3(new Object[] {ajc$this, tracker, authorizableType, authorizableId, userId, capabilityId, isAllowed, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    /**
     * Same as createUserPermission, but for a group grantee with GROUP_ALLOW or GROUP_DISALLOW
     * modes.
     */
    @Override
    @Transactional(rollbackFor=Exception.class,propagation=Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void createGroupPermission(IPendingItemsTracker tracker, AuthorizableType authorizableType, int authorizableId,
            int groupId, int capabilityId, boolean isAllowed)
    {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] {tracker, authorizableType, authorizableId, groupId, capabilityId, isAllowed});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthorizationService$AjcClosure9(new Object[] {this, tracker, authorizableType, authorizableId, groupId, capabilityId, isAllowed, ajc$joinPoint}), ajc$tjp_2);
    }

    /**
     * No caller or group check is made. A reindex is queued only for read or project_leader.
     */
    static final void createGroupPermission_aroundBody6(AuthorizationService ajc$this, IPendingItemsTracker tracker, AuthorizableType authorizableType, int authorizableId, int groupId, int capabilityId, boolean isAllowed, JoinPoint ajc$joinPoint)
    {
        Permission permission =
                new Permission(authorizableType, authorizableId,
                        GranteeType.Group, groupId, capabilityId, isAllowed ? IPermission.ExplicitPermissionMode.GROUP_ALLOW.getIntValue() :
                        IPermission.ExplicitPermissionMode.GROUP_DISALLOW.getIntValue());
        ajc$this.m_permissionDao.persist(permission);

        if (capabilityId == ajc$this.getCapability(Cap.read).getId() ||
            capabilityId == ajc$this.getCapability(Cap.project_leader).getId())
        {
            // reindex this authorizable
            tracker.addAuthorizableForIndexing(IndexOperation.UPDATE, authorizableType, authorizableId);
        }
    }

    /**
     * Index-update tracking for createGroupPermission, built the same way as for the user variant.
     */
    static final void createGroupPermission_aroundBody8(AuthorizationService ajc$this, IPendingItemsTracker tracker, AuthorizableType authorizableType, int authorizableId, int groupId, int capabilityId, boolean isAllowed, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new AuthorizationService$AjcClosure7(new Object[] {ajc$this, tracker, authorizableType, authorizableId, groupId, capabilityId, isAllowed, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    /**
     * Removes every permission row on one resource, and for a project also all of its permission
     * templates, in a required transaction.
     */
    @Override
    @Transactional(rollbackFor=Exception.class,propagation=Propagation.REQUIRED)
    public void deletePermissionsForResource(IAuthenticatedUser serviceProcessUser, IResource.Type resourceType, int resourceId) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthorizationService$AjcClosure11(new Object[] {this, serviceProcessUser, resourceType, resourceId}), ajc$tjp_3);
    }

    static final void deletePermissionsForResource_aroundBody10(AuthorizationService ajc$this, IAuthenticatedUser serviceProcessUser, IResource.Type resourceType, int resourceId)
    {
        // Restricted to the service process user because it wipes rows whatever their grantee. Any
        // other caller gets PermissionDeniedException before anything is deleted.
        if (!serviceProcessUser.isServiceProcessUser()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Only a service process user can delete all permissions for a resource");
        }

        // The single id is wrapped as a list so the bulk delete by authorizable type can be
        // reused.
        ajc$this.m_permissionDao.deletePermissions(AuthorizationHelper.authorizableTypeFromResourceType(resourceType), Ints.asList(new int[]{resourceId}));
        // Templates are kept per project, so only a project has templates to clear.
        if (resourceType == IResource.Type.PROJECT) {
            ajc$this.m_permissionTemplateDao.deleteAllPermissionTemplatesForProject(resourceId);
        }
    }

    /**
     * Deletes every row a user or group holds on any resource, in a required transaction. Only the
     * service process user may call it, and others fail before the delete.
     */
    @Transactional(rollbackFor=Exception.class,propagation=Propagation.REQUIRED)
    public void deletePermissionsForGrantee(IAuthenticatedUser serviceProcessUser, GranteeType granteeType, int granteeId) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthorizationService$AjcClosure13(new Object[] {this, serviceProcessUser, granteeType, granteeId}), ajc$tjp_4);
    }

    static final void deletePermissionsForGrantee_aroundBody12(AuthorizationService ajc$this, IAuthenticatedUser serviceProcessUser, GranteeType granteeType, int granteeId)
    {
        if (!serviceProcessUser.isServiceProcessUser()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Only a service process user can delete all permissions for a grantee");
        }

        ajc$this.m_permissionDao.deletePermissions(granteeType, granteeId);
    }

    /**
     * Capability lookups by id or by Cap come from CapabilitiesHelper; every id-to-Cap conversion
     * in this class goes through these two overloads.
     */
    @Override
    public ICapability getCapability(Integer id)
    {
        return m_capabilitiesHelper.getCapability(id);
    }

    @Override
    public ICapability getCapability(Cap cap)
    {
        return m_capabilitiesHelper.getCapability(cap);
    }

    public List<ICapability> getAllCapabilities()
    {
        return m_capabilitiesHelper.getAllCapabilities();
    }

    public List<ICapability> getCapabilitiesInDisplayOrder(IResource.Type resourceType)
    {
        return m_capabilitiesHelper.getCapabilitiesInDisplayOrder(resourceType);
    }

    /**
     * Loads the entities for the given ids through the DAO of the authorizable type. The list is
     * only pre-sized from the id count, so its contents and order come from the DAO. Any type
     * other than the four handled throws IllegalArgumentException.
     */
    private List<IAuthorizable> findByIds(AuthorizableType authorizableType, Collection<Integer> resourceIds)
    {
        List<IAuthorizable> resources = Lists.newArrayListWithExpectedSize(resourceIds.size());
        switch (authorizableType)
        {
            case Project:
                resources.addAll(m_projectDao.findByIds(resourceIds));
                break;

            case Workbook:
                resources.addAll(m_workbookDao.findByIds(resourceIds));
                break;

            case Datasource:
                resources.addAll(m_datasourceDao.findByIds(resourceIds));
                break;

            case View:
                resources.addAll(m_viewDao.findByIds(resourceIds));
                break;

            default:
                throw new IllegalArgumentException("Unsupported authorizableType: " + authorizableType.toString());
        }
        return resources;
    }

    /**
     * Maps each requested resource id to the resource whose permissions actually govern it, after
     * checking that the ids exist and that the caller may view their permissions. Example: view 7,
     * whose workbook 3 shows tabs, in a project without controlled permissions maps to workbook 3.
     */
    public Map<Integer, IResourceName> fetchSourcePermissionsResources(IAuthenticatedUser user, Set<Integer> resourceIds,
                                                                      IResource.Type resourceType)
    {
        // An empty id set returns an empty map before the existence and permission checks run.
        if (resourceIds.isEmpty())
        {
            return Maps.newHashMap();
        }
        validateResourceIdsExist(user.getSiteId(), resourceType, resourceIds);
        // With templates enabled, publishers lose the right to view project permissions here; only
        // admins and project leaders pass for projects.
        if (m_configurationSupportService.isProjectPermissionsTemplatesEnabled())
        {
            verifyUserCanViewPermissionsForResources(user, resourceType, resourceIds, false);
        }
        else
        {
            verifyUserCanViewPermissionsForResources(user, resourceType, resourceIds, true); // publishers can view source permissions
        }
        List<IAuthorizable> resources = findByIds(AuthorizationHelper.AUTHORIZABLE_TYPE_MAPPING.get(resourceType), resourceIds);
        Map<Integer, IResourceName> sourcePermissionsMap = Maps.newHashMapWithExpectedSize(resourceIds.size());
        for (IAuthorizable resource : resources)
        {
            IAuthorizable sourceAuthorizable;
            // Precedence: if the feature is on and the project controls permissions, the project
            // governs workbooks, datasources and views. Otherwise a view whose workbook shows tabs
            // is governed by that workbook, and anything else governs itself. Projects always
            // govern themselves.
            switch (resource.getAuthorizableType())
            {
                case Project:
                    sourceAuthorizable = resource;
                    break;

                case Workbook:
                    sourceAuthorizable = (m_configurationSupportService.isProjectControlledPermissionsEnabled()
                                             && resource.getProject().isControlledPermissionsEnabled()) ?
                            resource.getProject() : resource;
                    break;

                case Datasource:
                    sourceAuthorizable = (m_configurationSupportService.isProjectControlledPermissionsEnabled()
                                             && resource.getProject().isControlledPermissionsEnabled()) ?
                            resource.getProject() : resource;
                    break;

                case View:
                    sourceAuthorizable = (m_configurationSupportService.isProjectControlledPermissionsEnabled()
                                             && resource.getProject().isControlledPermissionsEnabled()) ?
                            resource.getProject() :
                            (((View)resource).getWorkbook().getDisplayTabs()) ? ((View)resource).getWorkbook() : resource;
                    break;

                default:
                    throw new IllegalArgumentException("Unsupported authorizableType: " +
                                                       resource.getAuthorizableType());
            }
            // The value names the governing resource with its own id, type and name, not those of
            // the requested resource.
            sourcePermissionsMap.put(resource.getId(), new ResourceName(sourceAuthorizable.getId(),
                    AuthorizationHelper.resourceTypeFromAuthorizableType(sourceAuthorizable.getAuthorizableType()),
                    sourceAuthorizable.getName()));
        }
        return sourcePermissionsMap;
    }

    @Override
    public Collection<IPermission> fetchPermissionsForResource(IAuthenticatedUser user, IResource.Type resourceType, int resourceId)
        throws PermissionDeniedException, ResourceNotFoundException
    {
        // Single-id form of fetchPermissionsForResources, with the same checks and relabelling.
        return fetchPermissionsForResources(user, resourceType, Collections.singletonList(resourceId));
    }

    /**
     * Returns the permissions that apply to each resource. They come from the resource itself, its
     * locked project's templates or its tabbed workbook, are relabelled with the resource's id and
     * type, and are kept only for capabilities the type supports.
     */
    public Collection<IPermission> fetchPermissionsForResources(IAuthenticatedUser user, IResource.Type resourceType,
                                                                Collection<Integer> resourceIds)
    {
        // The service process user skips the existence check. All other callers fail with
        // ResourceNotFoundException listing the missing ids.
        if (!user.isServiceProcessUser())
        {
            validateResourceIdsExist(user.getSiteId(), resourceType, resourceIds);
        }
        if (m_configurationSupportService.isProjectPermissionsTemplatesEnabled())
        {
            verifyUserCanViewPermissionsForResources(user, resourceType, resourceIds, false);
        }
        else
        {
            verifyUserCanViewPermissionsForResources(user, resourceType, resourceIds, true); // publishers can view permissions
        }

        AuthorizableType authorizableType = AuthorizationHelper.authorizableTypeFromResourceType(resourceType);

        List<Permission> permissionEntities = new ArrayList<Permission>();

        Set<Integer> unlockedResourceIds = Sets.newHashSet();
        Map<Integer, Collection<Integer>> workbookIdToViewIdsMap = Maps.newHashMap();
        Map<Integer, Collection<Integer>> projectIdToResourceIdsMap = Maps.newHashMap();

        if (authorizableType == AuthorizableType.Project)
        {
            // Projects always carry their own rows. The disabled guest's id is passed as excluded.
            permissionEntities = m_permissionDao.fetchAllPermissionsForAuthorizables(authorizableType, resourceIds,
                                                                                     getExcludedUserIds(user.getSiteId()));
        }
        else if (authorizableType == AuthorizableType.Datasource || authorizableType == AuthorizableType.Workbook
                 || authorizableType == AuthorizableType.View)
        {
            // Splits the ids into three groups: resources with their own rows, resources governed
            // by a controlled project, and views governed by a tabbed workbook.
            populatePermissionOverridingDataStructures(workbookIdToViewIdsMap, projectIdToResourceIdsMap,
                                                       unlockedResourceIds,  authorizableType, resourceIds);

            // add permissions from original resource
            if (!unlockedResourceIds.isEmpty())
            {
                permissionEntities.addAll(m_permissionDao.fetchAllPermissionsForAuthorizables(authorizableType,
                                                                                              unlockedResourceIds,
                                                                                              getExcludedUserIds(user.getSiteId())));
            }

            // add permissions from project overrides
            if (!projectIdToResourceIdsMap.keySet().isEmpty())
            {
                permissionEntities.addAll(fetchControlledPermissions(projectIdToResourceIdsMap, AuthorizableType.Project,
                                                                     authorizableType, user.getSiteId()));
            }

            // add permissions from workbook overrides
            if (!workbookIdToViewIdsMap.keySet().isEmpty())
            {
                permissionEntities.addAll(fetchControlledPermissions(workbookIdToViewIdsMap, AuthorizableType.Workbook,
                                                                     authorizableType, user.getSiteId()));
            }
        }

        // Rows for capabilities the requested type does not support are dropped, for own and
        // inherited rows alike.
        List<Permission> validPermissionEntities = new ArrayList<Permission>();
        for (Permission permissionEntity : permissionEntities) {
            if (m_capabilitiesHelper.doesResourceSupportCapability(permissionEntity.getCapabilityId(), resourceType)) {
                validPermissionEntities.add(permissionEntity);
            }
        }

        return convertToIPermissions(validPermissionEntities);
    }

    /**
     * Expands container rows onto the contained resources. For a workbook container it uses the
     * workbook's permission rows, and for a project container the templates of the type matching
     * the resource type. Example: workbook 3 with two rows and views {7,8} yields four
     * permissions. Any other container type returns an empty list.
     */
    private Collection<Permission> fetchControlledPermissions(Map<Integer, Collection<Integer>> containerIdToResourceIdsMap,
            AuthorizableType containerAuthorizableType, AuthorizableType resourceAuthorizableType, int siteId)
    {
        Collection<Permission> resourcePermissions = new ArrayList<Permission>();
        if (containerAuthorizableType == AuthorizableType.Workbook) {
            List<Permission> containerPermissionEntities =
                    m_permissionDao.fetchAllPermissionsForAuthorizables(containerAuthorizableType,
                                                                        containerIdToResourceIdsMap.keySet(),
                                                                        getExcludedUserIds(siteId));
            for (Permission permission: containerPermissionEntities)
            {
                Integer containerId = permission.getAuthorizableId();
                for (Integer resourceId : containerIdToResourceIdsMap.get(containerId))
                {
                    resourcePermissions.add(createResourcePermission(permission, resourceAuthorizableType, resourceId));
                }
            }
            return resourcePermissions;
        }
        else if (containerAuthorizableType == AuthorizableType.Project)
        {
            List<PermissionTemplate> containerPermissionEntities =
                    m_permissionTemplateDao
                            .fetchPermissionTemplates(AuthorizationHelper.templateTypeFromAuthorizableType(resourceAuthorizableType),
                                                      containerIdToResourceIdsMap.keySet(),
                                                      getExcludedUserIds(siteId));
            for (PermissionTemplate permission: containerPermissionEntities)
            {
                Integer containerId = permission.getProjectId();
                for (Integer resourceId : containerIdToResourceIdsMap.get(containerId))
                {
                    resourcePermissions.add(createResourcePermission(permission, resourceAuthorizableType, resourceId));
                }
            }
            return resourcePermissions;
        }
        return resourcePermissions;
    }

    /**
     * Fills the three caller-supplied collections for the given ids. Precedence per resource:
     * controlled project first, then (for views only) a workbook with display tabs, then the
     * resource's own rows. Ids that findByIds does not return land in none of them.
     */
    private void populatePermissionOverridingDataStructures(Map<Integer, Collection<Integer>> workbookIdToViewIdsMap,
                                                            Map<Integer, Collection<Integer>> projectIdToResourceIdsMap,
                                                            Set<Integer> unlockedResourceIds,
                                                            AuthorizableType authorizableType, Collection<Integer> resourceIds)
    {
        List<IAuthorizable> resources = findByIds(authorizableType, resourceIds);
        for (IAuthorizable resource : resources)
        {
            Project project = resource.getProject();
            if (m_configurationSupportService.isProjectControlledPermissionsEnabled() && project.isControlledPermissionsEnabled())
            {
                addIdToMap(projectIdToResourceIdsMap, project.getId(), resource.getId());
            }
            else if (authorizableType == AuthorizableType.View && ((View)resource).getWorkbook().getDisplayTabs())
            {
                addIdToMap(workbookIdToViewIdsMap, ((View)resource).getWorkbook().getId(), resource.getId());
            }
            else
            {
                unlockedResourceIds.add(resource.getId());
            }
        }
    }

    /**
     * Copies grantee, capability and mode from a container permission onto a new Permission whose
     * authorizable id and type are those of the contained resource, so the result reads like a row
     * set directly on it.
     */
    private Permission createResourcePermission(Permission permissionIn, AuthorizableType resourceType, Integer resourceId)
    {

        Permission permissionOut = new Permission();
        permissionOut.setAuthorizableId(resourceId);
        permissionOut.setAuthorizableType(resourceType);
        permissionOut.setCapabilityId(permissionIn.getCapabilityId());
        permissionOut.setGranteeId(permissionIn.getGranteeId());
        permissionOut.setGranteeType(permissionIn.getGranteeType());
        permissionOut.setPermission(permissionIn.getPermission());
        return permissionOut;
    }

    /**
     * Same relabelling, for a project permission template row.
     */
    private Permission createResourcePermission(PermissionTemplate permissionIn, AuthorizableType resourceType, Integer resourceId)
    {

        Permission permissionOut = new Permission();
        permissionOut.setAuthorizableId(resourceId);
        permissionOut.setAuthorizableType(resourceType);
        permissionOut.setCapabilityId(permissionIn.getCapabilityId());
        permissionOut.setGranteeId(permissionIn.getGranteeId());
        permissionOut.setGranteeType(permissionIn.getGranteeType());
        permissionOut.setPermission(permissionIn.getPermission());
        return permissionOut;
    }

    /**
     * Joins an existing transaction if there is one; the logic is in the static body below.
     */
    @Transactional(rollbackFor=Exception.class,propagation=Propagation.SUPPORTS)
    private List<IPermissionTemplate> fetchPermissionTemplates(IAuthenticatedUser user, TemplateType templateType, int projectId)
        throws PermissionDeniedException, ResourceNotFoundException
    {
        return (List<IPermissionTemplate>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthorizationService$AjcClosure15(new Object[] {this, user, templateType, projectId}), ajc$tjp_5);
    }

    /**
     * Loads one project's templates of one type. It first checks that the project exists in the
     * caller's site and that the caller may view its permissions, with publishers allowed.
     */
    static final List<IPermissionTemplate> fetchPermissionTemplates_aroundBody14(AuthorizationService ajc$this, IAuthenticatedUser user, TemplateType templateType, int projectId) throws PermissionDeniedException, ResourceNotFoundException
    {
        IAuthorizable authorizable = ajc$this.getAuthorizable(user.getSiteId(), IResource.Type.PROJECT, projectId);
        if (authorizable == null)
        {
            throw new ResourceNotFoundException(AuthorizationHelper.AUTHORIZABLE_CLASS_MAPPING.get(IResource.Type.PROJECT),
                                                projectId);
        }
        ajc$this.verifyUserCanViewPermissionsForResources(user, IResource.Type.PROJECT, Collections.singletonList(projectId),
                                                 true);

        // Excluded user ids are derived from the project owner's site, while the existence check
        // used the caller's site.
        List<PermissionTemplate> templatePermissionEntities =
                ajc$this.m_permissionTemplateDao.fetchPermissionTemplates(templateType, Collections.singletonList(projectId),
                                                                 ajc$this.getExcludedUserIds(authorizable.getOwner().getSiteId()));
        // Templates whose user or group no longer exists are dropped before conversion.
        List<PermissionTemplate> validTemplatePermissionEntities = ajc$this.getValidTemplatePermissionEntities(user.getSiteId(), templatePermissionEntities);

        return ajc$this.convertToIPermissionTemplates(validTemplatePermissionEntities);
    }

    // Filter out permission templates for deleted groups/users.
    private List<PermissionTemplate> getValidTemplatePermissionEntities(int siteId,
                                                                       List<PermissionTemplate> templatePermissionEntities)
    {
        // Groups templates by grantee id for each type, so one existence query per type can keep
        // or drop all of a grantee's rows. Rows with any other grantee type are dropped. The
        // output follows the order of the ids the services return, users before groups, not the
        // input order.
        ArrayListMultimap<Integer, PermissionTemplate> userIdToPermissionTemplates = ArrayListMultimap.create();
        ArrayListMultimap<Integer, PermissionTemplate> groupIdToPermissionTemplates = ArrayListMultimap.create();
        for (PermissionTemplate entity : templatePermissionEntities)
        {
            if (entity.getGranteeType() == GranteeType.User)
            {
                userIdToPermissionTemplates.put(entity.getGranteeId(), entity);
            }
            else if (entity.getGranteeType() == GranteeType.Group)
            {
                groupIdToPermissionTemplates.put(entity.getGranteeId(), entity);
            }
        }
        List<Integer> validUserIds = m_userService.getExistingUserIds(getAuthenticatedServiceProcessUser(siteId),
                                                                      Lists.newArrayList(userIdToPermissionTemplates.keySet()));
        List<Integer> validGroupIds = m_groupService.getExistingGroupIds(getAuthenticatedServiceProcessUser(siteId),
                                                                         Lists.newArrayList(groupIdToPermissionTemplates.keySet()));

        List<PermissionTemplate> validPermissionTemplates = Lists.newArrayList();
        for (Integer validUserId : validUserIds)
        {
            validPermissionTemplates.addAll(userIdToPermissionTemplates.get(validUserId));
        }
        for (Integer validGroupId : validGroupIds)
        {
            validPermissionTemplates.addAll(groupIdToPermissionTemplates.get(validGroupId));
        }
        return validPermissionTemplates;
    }

    /**
     * Site-scoped single lookup that returns null when the id is absent or belongs to another
     * site; most callers turn null into ResourceNotFoundException. Unsupported types throw
     * IllegalArgumentException.
     */
    private IAuthorizable getAuthorizable(int siteId, IResource.Type resourceType, int resourceId)
    {
        IAuthorizable authorizable = null;
        switch (resourceType)
        {
            case WORKBOOK:
                authorizable = m_workbookDao.findBySiteIdAndId(siteId, resourceId);
                break;
            case VIEW:
                authorizable = m_viewDao.findBySiteIdAndId(siteId, resourceId);
                break;
            case DATASOURCE:
                authorizable = m_datasourceDao.findBySiteIdAndId(siteId, resourceId);
                break;
            case PROJECT:
                authorizable = m_projectDao.findBySiteIdAndId(siteId, resourceId);
                break;
            default:
                throw new IllegalArgumentException("Not implemented for resourceType " + resourceType.toString());
        }
        return authorizable;
    }

    /**
     * Replaces the rows for the given grantee and capability pairs on one resource. Every pair in
     * either set is deleted, then the explicit ones are reinserted with their modes, so
     * unspecified pairs end up with no row.
     */
    @Transactional(rollbackFor=Exception.class,propagation=Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void setPermissionsForResource(IPendingItemsTracker tracker, IAuthenticatedUser user, IResource.Type resourceType,
            int resourceId, Set<ExplicitPermission> explicitPermissions, Set<ExplicitPermission> unspecifiedPermissions)
        throws PermissionDeniedException, ResourceNotFoundException
    {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[] {tracker, user, resourceType, resourceId, explicitPermissions, unspecifiedPermissions});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthorizationService$AjcClosure19(new Object[] {this, tracker, user, resourceType, resourceId, explicitPermissions, unspecifiedPermissions, ajc$joinPoint}), ajc$tjp_6);
    }

    static final void setPermissionsForResource_aroundBody16(AuthorizationService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, IResource.Type resourceType, int resourceId, Set<ExplicitPermission> explicitPermissions, Set<ExplicitPermission> unspecifiedPermissions, JoinPoint ajc$joinPoint) throws PermissionDeniedException, ResourceNotFoundException
    {
        // The union drives both deletion and the duplicate check, so a pair cannot appear in both
        // sets. Example: explicit {group 5 read allow} and unspecified {user 9 write} deletes both
        // pairs, then inserts only group 5 read.
        Set<ExplicitPermission> allPermissions = Sets.newHashSet();
        allPermissions.addAll(explicitPermissions);
        allPermissions.addAll(unspecifiedPermissions);

        ajc$this.validateSetPermissionsArgs(user, resourceType, explicitPermissions, unspecifiedPermissions, allPermissions);

        IAuthorizable authorizable = ajc$this.getAuthorizable(user.getSiteId(), resourceType, resourceId);

        if (authorizable == null)
        {
            throw new ResourceNotFoundException(AuthorizationHelper.AUTHORIZABLE_CLASS_MAPPING.get(resourceType),
                    resourceId);
        }

        // Caller rights are checked first, then whether the resource is locked by a controlled
        // project or by workbook tabs.
        ajc$this.verifyUserCanEditPermissionsForResource(user, resourceType, resourceId);
        ajc$this.verifyResourcePermissionsCanBeEdited(authorizable);

        ajc$this.m_permissionDao.deletePermissions(authorizable, allPermissions);

        if (!explicitPermissions.isEmpty())
        {
            ajc$this.m_permissionDao.insertPermissions(authorizable.getAuthorizableType(), resourceId, explicitPermissions);
        }

        // Indexing looks at the union, so removing a read grant triggers a reindex just as adding
        // one does.
        ajc$this.updateIndexIfNeeded(tracker, resourceType, resourceId, allPermissions);
    }

    static final void setPermissionsForResource_aroundBody18(AuthorizationService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, IResource.Type resourceType, int resourceId, Set<ExplicitPermission> explicitPermissions, Set<ExplicitPermission> unspecifiedPermissions, JoinPoint ajc$joinPoint) throws PermissionDeniedException, ResourceNotFoundException
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new AuthorizationService$AjcClosure17(new Object[] {ajc$this, tracker, user, resourceType, resourceId, explicitPermissions, unspecifiedPermissions, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    /**
     * Queues the resource on the tracker when computeIndexOperation returns an operation; a null
     * result queues nothing.
     */
    @VisibleForTesting
    void updateIndexIfNeeded(IPendingItemsTracker tracker, IResource.Type resRType, int resId, Set<ExplicitPermission> perms)
    {
        IPendingSearchUpdate.IndexOperation indexOp = computeIndexOperation(resRType, perms);
        if (indexOp != null)
        {
            m_logger.debug("Indexing resource: " + resRType.toString() + " id " + resId);
            tracker.addAuthorizableForIndexing(indexOp, AuthorizationHelper.authorizableTypeFromResourceType(resRType), resId);
        }
    }

    /**
     * Picks the reindex scope from the resource type and the capabilities touched. A read change
     * on a workbook or datasource updates its children. A project_leader change updates a
     * project's children, while a read change updates only the project. A read change on a view
     * updates the view. Example: a project change touching only write returns null. Other types
     * throw InternalServerErrorException.
     */
    private IndexOperation computeIndexOperation(IResource.Type resRType, Set<ExplicitPermission> perms)
    {
        boolean readUserFound = containsCap(perms, Cap.read);

        switch (resRType)
        {
           case WORKBOOK:
               return (readUserFound) ? IndexOperation.UPDATE_CHILDREN : null;
           case PROJECT:
               if (containsCap(perms, Cap.project_leader))
               {
                   // A project leader change requires reindexing all contents of the project.
                   return IndexOperation.UPDATE_CHILDREN;
               }
               return (readUserFound) ? IndexOperation.UPDATE : null;
           case DATASOURCE:
               return (readUserFound) ? IndexOperation.UPDATE_CHILDREN : null;
           case VIEW:
               return (readUserFound) ? IndexOperation.UPDATE : null;
           default:
               throw new InternalServerErrorException("Unknown resourceType " + resRType);
        }
    }

    /**
     * Matches on the Cap enum of each entry's capability, ignoring grantee and mode, so allow and
     * deny entries both count.
     */
    private boolean containsCap(Set<ExplicitPermission> explicitPermissions, Cap capName)
    {
        for (ExplicitPermission perm : explicitPermissions)
        {
            if (perm.getCap().getCap() == capName)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces a project's template rows of one type the way setPermissionsForResource replaces
     * resource rows: every pair in either set is deleted, and the explicit ones are reinserted.
     */
    @Override
    @Transactional(rollbackFor=Exception.class,propagation=Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void setPermissionTemplates(IPendingItemsTracker tracker, IAuthenticatedUser user, TemplateType templateType, int projectId,
            Set<ExplicitPermission> explicitPermissions, Set<ExplicitPermission> unspecifiedPermissions)
        throws PermissionDeniedException, ResourceNotFoundException
    {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[] {tracker, user, templateType, projectId, explicitPermissions, unspecifiedPermissions});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthorizationService$AjcClosure23(new Object[] {this, tracker, user, templateType, projectId, explicitPermissions, unspecifiedPermissions, ajc$joinPoint}), ajc$tjp_7);
    }

    static final void setPermissionTemplates_aroundBody20(AuthorizationService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, TemplateType templateType, int projectId, Set<ExplicitPermission> explicitPermissions, Set<ExplicitPermission> unspecifiedPermissions, JoinPoint ajc$joinPoint) throws PermissionDeniedException, ResourceNotFoundException
    {
        Set<ExplicitPermission> allPermissions = Sets.newHashSet();
        allPermissions.addAll(explicitPermissions);
        allPermissions.addAll(unspecifiedPermissions);

        // Capabilities are validated against the resource type the template type maps to, so
        // workbook templates are checked against workbook capabilities.
        ajc$this.validateSetPermissionsArgs(user, AuthorizationHelper.templateTypeToResourceType(templateType),
                                   explicitPermissions, unspecifiedPermissions, allPermissions);

        Project project = ajc$this.m_projectDao.findBySiteIdAndId(user.getSiteId(), projectId);
        if (project == null)
        {
            throw new ResourceNotFoundException(Project.class, projectId);
        }
        // Editing templates needs project-edit rights, which means an admin or project leader;
        // being the owner or a publisher is not enough here.
        ajc$this.verifyUserCanEditPermissionsForResource(user, IResource.Type.PROJECT, projectId);

        ajc$this.m_permissionTemplateDao.deletePermissionTemplates(templateType, projectId, allPermissions);

        if (!explicitPermissions.isEmpty())
        {
            ajc$this.m_permissionTemplateDao.insertPermissionTemplates(templateType, projectId, explicitPermissions);
        }

        // Children are queued only when the feature is on and this project controls permissions;
        // otherwise a template change queues nothing.
        if (ajc$this.m_configurationSupportService.isProjectControlledPermissionsEnabled() && project.isControlledPermissionsEnabled())
        {
            tracker.addProjectForIndexing(IndexOperation.UPDATE_CHILDREN, projectId);
        }

    }

    static final void setPermissionTemplates_aroundBody22(AuthorizationService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, TemplateType templateType, int projectId, Set<ExplicitPermission> explicitPermissions, Set<ExplicitPermission> unspecifiedPermissions, JoinPoint ajc$joinPoint) throws PermissionDeniedException, ResourceNotFoundException
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new AuthorizationService$AjcClosure21(new Object[] {ajc$this, tracker, user, templateType, projectId, explicitPermissions, unspecifiedPermissions, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    /**
     * Throws on null sets or when both are empty. Capability support and grantee existence are
     * checked for explicit entries only, while duplicates are checked across the union, so
     * unspecified entries are never tested for support or existence.
     */
    private void validateSetPermissionsArgs(IAuthenticatedUser user, IResource.Type resourceType,
            Set<ExplicitPermission> explicitPermissions, Set<ExplicitPermission> unspecifiedPermissions,
            Set<ExplicitPermission> allPermissions)
    {
        if (explicitPermissions == null || unspecifiedPermissions == null) {
            throw new IllegalArgumentException("explicitPermissions and unspecifiedPermissions must not be null");
        }
        if ((explicitPermissions.isEmpty() && unspecifiedPermissions.isEmpty())) {
            throw new IllegalArgumentException("at least one permission set (explicitPermissions or unspecifiedPermissions) must not be empty");
        }

        for (ExplicitPermission explicitPermission : explicitPermissions)  {
            if (!m_capabilitiesHelper.doesResourceSupportCapability(explicitPermission.getCap().getId(), resourceType)) {
                throw new InvalidParameterException(AuthorizationErrorCode.AUTHORIZATION_CAPABILITY_NOT_ALLOWED_FOR_RESOURCE,
                        "Capability id " + explicitPermission.getCap().getId() + " is not allowed for resource type " + resourceType);
            }
        }

        validateNoExplicitPermissionDuplicates(allPermissions);
        verifyGranteesExist(user, explicitPermissions);
    }

    /**
     * Requires a non-empty template set, every capability supported by the template type's
     * resource type (InvalidCapabilityException otherwise), and existing grantees. Duplicates are
     * not rejected here; getUniqueExplicitPermissionTemplatesMap handles them later.
     */
    @VisibleForTesting
    void validateAddPermissionTemplatesArgs(IAuthenticatedUser user, TemplateType templateType,
                                            Set<ExplicitPermission> explicitTemplates)
            throws InvalidCapabilityException
    {
        if (explicitTemplates == null || explicitTemplates.isEmpty())
        {
            throw new IllegalArgumentException("explicitPermissionTemplates must not be " +
                                               (explicitTemplates == null ? "null" : "empty"));
        }
        IResource.Type resourceType = AuthorizationHelper.templateTypeToResourceType(templateType);
        for (ExplicitPermission explicitTemplate : explicitTemplates)
        {
            Cap cap = explicitTemplate.getCap().getCap();
            if (!m_capabilitiesHelper.doesResourceSupportCapability(cap, resourceType))
            {
                throw new InvalidCapabilityException("Capability " + cap + " is not allowed for resource type " +
                                                     resourceType, cap, resourceType);
            }
        }
        verifyGranteesExist(user, explicitTemplates);
    }

    /**
     * Collects distinct user and group ids and asks each service to verify them in one call. A
     * service call is skipped when its set is empty, and grantee types other than user and group
     * are not checked.
     */
    private void verifyGranteesExist(IAuthenticatedUser user, Set<ExplicitPermission> explicitPermissions)
    {
        Set<Integer> userIds = Sets.newHashSet();
        Set<Integer> groupIds = Sets.newHashSet();

        for (ExplicitPermission explicitPermission : explicitPermissions) {
            GranteeType granteeType = explicitPermission.getGranteeType();
            int granteeId = explicitPermission.getGranteeId();

            if (granteeType == GranteeType.User) {
                userIds.add(granteeId);
            } else if (granteeType.equals(GranteeType.Group)) {
                groupIds.add(granteeId);
            }
        }

        if (userIds.size() > 0) {
            m_userService.verifyUserIds(user, userIds);
        }
        if (groupIds.size() > 0) {
            m_groupService.verifyGroupIds(user, groupIds);
        }
    }

    /**
     * Rejects two entries with the same grantee and capability whatever their modes, since the key
     * leaves the mode out. Example: user 7 read allow and user 7 read deny collide, but user 7
     * read and group 7 read do not, because the grantee type is part of the key.
     */
    void validateNoExplicitPermissionDuplicates(Set<ExplicitPermission> inputPermissions) {
        Set<String> seenPermissionsSet = Sets.newHashSet();
        for (ExplicitPermission inputPermission: inputPermissions) {
            String key = generateExplicitPermissionKey(inputPermission);
            if (seenPermissionsSet.contains(key)) {
                throw new IllegalArgumentException("Cannot set 2 permissions with the same grantee " + inputPermission.getGranteeType() + " " + inputPermission.getGranteeId()
                        + " and same capability " + inputPermission.getCap().getCap().toString());
            }
            seenPermissionsSet.add(key);
        }
    }

    /**
     * Key built from grantee type, grantee id and capability name, concatenated without
     * separators. The IPermission overload builds the same key, so request entries and stored rows
     * can be matched in excludeGrantedPermissions.
     */
    @VisibleForTesting
    String generateExplicitPermissionKey(ExplicitPermission permission) {
        return permission.getGranteeType().toString() + permission.getGranteeId() + permission.getCap().getCap().name();
    }

    @VisibleForTesting
    String generateExplicitPermissionKey(IPermission permission) {
        return permission.getGranteeType().toString() + permission.getGranteeId() + permission.getCapability().getCap().name();
    }

    /**
     * Template keys put the template type between grantee id and capability name. The
     * ExplicitPermission overload takes the type as a parameter, so request entries match stored
     * templates in excludeGrantedPermissionTemplates.
     */
    @VisibleForTesting
    String generateExplicitPermissionTemplateKey(IPermissionTemplate template) {
        return template.getGranteeType().toString() + template.getGranteeId() + template.getTemplateType()
               + template.getCapability().getCap().name();
    }

    @VisibleForTesting
    String generateExplicitPermissionTemplateKey(ExplicitPermission template, TemplateType templateType) {
        return template.getGranteeType().toString() + template.getGranteeId() + templateType
               + template.getCap().getCap().name();
    }

    /**
     * Seeds a site's default project with allow rows for the all-users group, plus workbook and
     * datasource templates when templates are enabled. It runs in one transaction that rolls back
     * on any exception, so a failure leaves no partial seed.
     */
    @Override
    @Transactional(rollbackFor=Exception.class,propagation=Propagation.REQUIRED)
    public void createDefaultPermissionsForNewDefaultProject(IAuthenticatedUser user, int siteId, int allUsersGroupId)
            throws PermissionDeniedException, ResourceNotFoundException
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthorizationService$AjcClosure25(new Object[] {this, user, siteId, allUsersGroupId}), ajc$tjp_8);
    }

    static final void createDefaultPermissionsForNewDefaultProject_aroundBody24(AuthorizationService ajc$this, IAuthenticatedUser user, int siteId, int allUsersGroupId) throws PermissionDeniedException, ResourceNotFoundException
    {
        // Checked before any lookup, so a non-admin gets PermissionDeniedException even if the
        // default project is missing.
        if (!user.isSystemAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                                "Only System Admins can set permissions for new default projects.");
        }

        // The default project is found by its special id rather than by name or numeric id.
        IAuthorizable project = ajc$this.m_projectDao.findBySiteAndSpecialId(siteId, ProjectService.SPECIAL_DEFAULT);
        if (project == null)
        {
            throw new ResourceNotFoundException(Project.class, "Default");
        }

        List<Permission> existingPermissions = ajc$this.m_permissionDao
                .fetchAllPermissionsForAuthorizable(project, ajc$this.getExcludedUserIds(siteId));
        // Any existing row (the disabled guest excluded) marks the project as not new and aborts
        // with a RuntimeException, so seeding never merges with existing grants.
        if (!existingPermissions.isEmpty())
        {
            throw new RuntimeException("Default project is not new.");
        }

        // The capability lists come from CapabilitiesHelper constants, one each for the project,
        // datasource templates and workbook templates.
        Set<ExplicitPermission> projectPermissions = ajc$this.createExplicitPermissionsForGroup(allUsersGroupId, CapabilitiesHelper.DEFAULT_PROJECT_CAPABILITIES_FOR_ALL_USERS_GROUP);
        ajc$this.m_permissionDao.insertPermissions(AuthorizableType.Project, project.getId(), projectPermissions);

        if (ajc$this.m_configurationSupportService.isProjectPermissionsTemplatesEnabled()) {
            Set<ExplicitPermission> datasourcePermissions = ajc$this.createExplicitPermissionsForGroup(allUsersGroupId, CapabilitiesHelper.DEFAULT_DATASOURCE_CAPABILITIES_FOR_ALL_USERS_GROUP);
            Set<ExplicitPermission> workbookPermissions = ajc$this.createExplicitPermissionsForGroup(allUsersGroupId, CapabilitiesHelper.DEFAULT_WORKBOOK_CAPABILITIES_FOR_ALL_USERS_GROUP);
            ajc$this.m_permissionTemplateDao
                    .insertPermissionTemplates(TemplateType.Datasource, project.getId(), datasourcePermissions);
            ajc$this.m_permissionTemplateDao.insertPermissionTemplates(TemplateType.Workbook, project.getId(), workbookPermissions);
        }
    }

    /**
     * Builds GROUP_ALLOW entries for one group, one per listed capability.
     */
    private Set<ExplicitPermission> createExplicitPermissionsForGroup(int groupId, List<Cap> capabilities) {
        Set<ExplicitPermission> explicitPermissions = Sets.newHashSet();
        for (Cap capability : capabilities)
        {
            ExplicitPermission permission =
                    new ExplicitPermission(groupId, GranteeType.Group, getCapability(capability),
                            IPermission.ExplicitPermissionMode.GROUP_ALLOW);
            explicitPermissions.add(permission);
        }
        return explicitPermissions;
    }

    /**
     * Adds grants to one resource without touching existing ones. Entries already stored with the
     * same mode are skipped, and an opposite mode raises PermissionConflictException.
     */
    @Override
    @Transactional(rollbackFor=Exception.class,propagation=Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void addPermissionsForResource(IPendingItemsTracker tracker, IAuthenticatedUser user,
                                          IResource.Type resourceType, int resourceId,
                                          Set<ExplicitPermission> explicitPermissions)
            throws PermissionDeniedException, ResourceNotFoundException, InvalidCapabilityException,
                   PermissionConflictException
    {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[] {tracker, user, resourceType, resourceId, explicitPermissions});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthorizationService$AjcClosure29(new Object[] {this, tracker, user, resourceType, resourceId, explicitPermissions, ajc$joinPoint}), ajc$tjp_9);
    }

    static final void addPermissionsForResource_aroundBody26(AuthorizationService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, IResource.Type resourceType, int resourceId, Set<ExplicitPermission> explicitPermissions, JoinPoint ajc$joinPoint) throws PermissionDeniedException, ResourceNotFoundException, InvalidCapabilityException,
                   PermissionConflictException
    {
        IAuthorizable authorizable = ajc$this.getAuthorizable(user.getSiteId(), resourceType, resourceId);
        if (authorizable == null)
        {
            throw new ResourceNotFoundException(AuthorizationHelper.AUTHORIZABLE_CLASS_MAPPING.get(resourceType),
                                                resourceId);
        }

        // An unsupported capability throws InvalidCapabilityException, with an empty message,
        // before any other check.
        for (ExplicitPermission explicitPermission : explicitPermissions)
        {
            Cap cap = explicitPermission.getCap().getCap();
            if (!ajc$this.m_capabilitiesHelper.doesResourceSupportCapability(cap, resourceType))
            {
                throw new InvalidCapabilityException("", cap, resourceType);
            }
        }
        ajc$this.verifyResourcePermissionsCanBeEdited(authorizable);
        // Computing the additions reads current permissions through fetchPermissionsForResource,
        // which runs its own view check for the caller. A non-service caller can therefore be
        // rejected there, before the change_permissions check below.
        Set<ExplicitPermission> permissionsToAdd = ajc$this.getExplicitPermissionsToAdd(user, resourceType, resourceId,
                                                                               explicitPermissions);

        if (!user.isServiceProcessUser())
        {
            int changePermissionsCapId = ajc$this.getCapability(Cap.change_permissions).getId();
            boolean userCanEditPermissions = ajc$this.userHasCapabilityForResources(user.getUserId(), resourceType,
                                                                           Lists.newArrayList(resourceId),
                                                                           changePermissionsCapId);
            if (!userCanEditPermissions)
            {
                throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                            "User " + user.getName() + " cannot view permissions for resource " + resourceType +
                                    " " + resourceId);
            }
        }

        // Nothing is inserted or queued when every entry already exists.
        if (!permissionsToAdd.isEmpty())
        {
            ajc$this.m_permissionDao.insertPermissions(authorizable.getAuthorizableType(), resourceId, permissionsToAdd);
            // Indexing looks only at the entries actually added.
            ajc$this.updateIndexIfNeeded(tracker, resourceType, resourceId, permissionsToAdd);
        }
    }

    static final void addPermissionsForResource_aroundBody28(AuthorizationService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, IResource.Type resourceType, int resourceId, Set<ExplicitPermission> explicitPermissions, JoinPoint ajc$joinPoint) throws PermissionDeniedException, ResourceNotFoundException, InvalidCapabilityException,
                   PermissionConflictException
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new AuthorizationService$AjcClosure27(new Object[] {ajc$this, tracker, user, resourceType, resourceId, explicitPermissions, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    /**
     * Adds template rows of one type to a project. Entries that already exist with the same mode
     * are skipped, and opposite modes fail.
     */
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void addPermissionTemplates(IPendingItemsTracker tracker, IAuthenticatedUser user, IProject project,
                                       Set<ExplicitPermission> explicitTemplates, TemplateType templateType)
            throws PermissionDeniedException, ResourceNotFoundException, InvalidCapabilityException,
                   PermissionConflictException
    {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_10, this, this, new Object[] {tracker, user, project, explicitTemplates, templateType});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthorizationService$AjcClosure33(new Object[] {this, tracker, user, project, explicitTemplates, templateType, ajc$joinPoint}), ajc$tjp_10);
    }

    static final void addPermissionTemplates_aroundBody30(AuthorizationService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, IProject project, Set<ExplicitPermission> explicitTemplates, TemplateType templateType, JoinPoint ajc$joinPoint) throws PermissionDeniedException, ResourceNotFoundException, InvalidCapabilityException,
                   PermissionConflictException
    {
        int projectId = project.getId();
        // Requires an owner, project leader or admin, and also checks that the project exists in
        // the caller's site.
        ajc$this.verifyIsAdminOrProjectOwnerOrProjectLeader(user, project);
        ajc$this.validateAddPermissionTemplatesArgs(user, templateType, explicitTemplates);
        // Existing templates are read through fetchPermissionTemplatesForProject, which applies
        // its own view check (publishers allowed) and drops rows of deleted grantees.
        Set<ExplicitPermission> permissionsToAdd = ajc$this.getExplicitPermissionTemplatesToAdd(user, templateType, projectId,
                explicitTemplates);

        if (!permissionsToAdd.isEmpty())
        {
            ajc$this.m_permissionTemplateDao.insertPermissionTemplates(templateType, projectId, permissionsToAdd);
            // Children are queued only for a project that controls permissions while the feature
            // is on.
            if (ajc$this.m_configurationSupportService.isProjectControlledPermissionsEnabled()
                && project.isControlledPermissionsEnabled())
            {
                tracker.addProjectForIndexing(IndexOperation.UPDATE_CHILDREN, projectId);
            }
        }
    }

    static final void addPermissionTemplates_aroundBody32(AuthorizationService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, IProject project, Set<ExplicitPermission> explicitTemplates, TemplateType templateType, JoinPoint ajc$joinPoint) throws PermissionDeniedException, ResourceNotFoundException, InvalidCapabilityException,
                   PermissionConflictException
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new AuthorizationService$AjcClosure31(new Object[] {ajc$this, tracker, user, project, explicitTemplates, templateType, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    /**
     * Dedupes the request by template key, then removes entries whose key is already stored with
     * the same mode.
     */
    @VisibleForTesting
    Set<ExplicitPermission> getExplicitPermissionTemplatesToAdd(IAuthenticatedUser user, TemplateType templateType,
                                                                int resourceId, Set<ExplicitPermission> inputTemplates)
            throws PermissionConflictException
    {
        Map<String, ExplicitPermission> uniquePermissions = getUniqueExplicitPermissionTemplatesMap(templateType,
                                                                                                    inputTemplates);
        List<IPermissionTemplate> grantedTemplates = fetchPermissionTemplatesForProject(user, templateType, resourceId);

        return excludeGrantedPermissionTemplates(uniquePermissions, grantedTemplates);
    }

    /**
     * Collapses request entries with equal key and equal mode, keeping the first one seen;
     * differing modes throw PermissionConflictException. Example: two "group 5 read allow" entries
     * become one, while "group 5 read allow" plus "group 5 read deny" conflict.
     */
    @VisibleForTesting
    Map<String, ExplicitPermission> getUniqueExplicitPermissionTemplatesMap(TemplateType templateType,
                                                                            Set<ExplicitPermission> inputTemplates)
            throws PermissionConflictException
    {
        Map<String, ExplicitPermission> uniqueTemplatesMap = Maps.newHashMap();
        for (ExplicitPermission inputTemplate: inputTemplates)
        {
            String key = generateExplicitPermissionTemplateKey(inputTemplate, templateType);
            ExplicitPermission seenPermission = uniqueTemplatesMap.get(key);
            if (seenPermission == null)
            {
                uniqueTemplatesMap.put(key, inputTemplate);
            }
            else if (seenPermission.getPerm() != inputTemplate.getPerm())
            {
                throw new PermissionConflictException("", inputTemplate.getGranteeType(),
                                                      inputTemplate.getGranteeId(), inputTemplate.getCap().getCap());
            }
        }
        return uniqueTemplatesMap;
    }

    /**
     * Same rule as the template variant, with keys that leave out the template type.
     */
    @VisibleForTesting
    Map<String, ExplicitPermission> getUniqueExplicitPermissionsMap(Set<ExplicitPermission> inputPermissions)
            throws PermissionConflictException
    {
        Map<String, ExplicitPermission> uniquePermissionsMap = Maps.newHashMap();
        for (ExplicitPermission inputPermission: inputPermissions)
        {
            String key = generateExplicitPermissionKey(inputPermission);
            ExplicitPermission seenPermission = uniquePermissionsMap.get(key);
            if (seenPermission == null)
            {
                uniquePermissionsMap.put(key, inputPermission);
            }
            else if (seenPermission.getPerm() != inputPermission.getPerm())
            {
                throw new PermissionConflictException("", inputPermission.getGranteeType(),
                                                      inputPermission.getGranteeId(), inputPermission.getCap().getCap());
            }
        }
        return uniquePermissionsMap;
    }

    /**
     * Mutates the given map. For each stored template with a matching key, the request entry is
     * removed if the modes agree; otherwise PermissionConflictException is thrown. The remaining
     * entries are returned as a new set.
     */
    @VisibleForTesting
    Set<ExplicitPermission> excludeGrantedPermissionTemplates(Map<String, ExplicitPermission> uniqueTemplatesMap,
                                                              List<IPermissionTemplate> grantedPermissionTemplates)
            throws PermissionConflictException
    {
        for (IPermissionTemplate permissionTemplate: grantedPermissionTemplates)
        {
            String key = generateExplicitPermissionTemplateKey(permissionTemplate);
            if (uniqueTemplatesMap.containsKey(key))
            {
                ExplicitPermission seenPermission = uniqueTemplatesMap.get(key);
                if (seenPermission.getPerm() == permissionTemplate.getPermission())
                {
                    uniqueTemplatesMap.remove(key);
                }
                else
                {
                    throw new PermissionConflictException("", permissionTemplate.getGranteeType(),
                                                          permissionTemplate.getGranteeId(),
                                                          permissionTemplate.getCapability().getCap());
                }
            }
        }
        return Sets.newHashSet(uniqueTemplatesMap.values());
    }

    /**
     * Same rule for resource permissions; stored rows that match no request key are ignored.
     */
    @VisibleForTesting
    Set<ExplicitPermission> excludeGrantedPermissions(Map<String, ExplicitPermission> uniquePermissionsMap,
                                                      Collection<IPermission> grantedPermissions)
            throws ResourceNotFoundException, PermissionConflictException
    {
        for (IPermission existingPermission: grantedPermissions)
        {
            String key = generateExplicitPermissionKey(existingPermission);
            if (uniquePermissionsMap.containsKey(key))
            {
                ExplicitPermission seenPermission = uniquePermissionsMap.get(key);
                if (seenPermission.getPerm() == existingPermission.getPermission())
                {
                    uniquePermissionsMap.remove(key);
                }
                else
                {
                    throw new PermissionConflictException("", existingPermission.getGranteeType(),
                                                          existingPermission.getGranteeId(),
                                                          existingPermission.getCapability().getCap());
                }
            }
        }
        return Sets.newHashSet(uniquePermissionsMap.values());
    }
    
    @VisibleForTesting
    Set<ExplicitPermission> getExplicitPermissionsToAdd(IAuthenticatedUser user, IResource.Type resourceType,
                                                        int resourceId, Set<ExplicitPermission> inputPermissions)
            throws PermissionConflictException
    {
        // Conflicts within the request are found before any stored permissions are read.
        Map<String, ExplicitPermission> uniquePermissions = getUniqueExplicitPermissionsMap(inputPermissions);

        Collection<IPermission> grantedPermissions = fetchPermissionsForResource(user, resourceType, resourceId);
        return excludeGrantedPermissions(uniquePermissions, grantedPermissions);
    }

    /**
     * Removes one explicit row from one resource. It returns true when a row was removed; when
     * none matched it throws ResourceNotFoundException, so this body never returns false.
     */
    @Override
    @Transactional(rollbackFor=Exception.class,propagation=Propagation.REQUIRED)
    @RequiresIndexUpdate
    public boolean deletePermissionForResource(IPendingItemsTracker tracker, IAuthenticatedUser user, IResource.Type resourceType,
            int resourceId, ExplicitPermission explicitPermission)
        throws PermissionDeniedException
    {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_11, this, this, new Object[] {tracker, user, resourceType, resourceId, explicitPermission});
        return Conversions.booleanValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthorizationService$AjcClosure37(new Object[] {this, tracker, user, resourceType, resourceId, explicitPermission, ajc$joinPoint}), ajc$tjp_11));
    }

    static final boolean deletePermissionForResource_aroundBody34(AuthorizationService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, IResource.Type resourceType, int resourceId, ExplicitPermission explicitPermission, JoinPoint ajc$joinPoint) throws PermissionDeniedException
    {
        int userId = user.getUserId();
        // Capability support is checked first and fails with UnsupportedOperationException.
        if (!ajc$this.m_capabilitiesHelper.doesResourceSupportCapability(explicitPermission.getCap().getCap(), resourceType)) {
            throw new UnsupportedOperationException("Capability " + explicitPermission.getCap().toString()
                    + " is not supported for resourceType " + resourceType);
        }

        // We only verify that the deleting user can change permissions for the specified resource.
        int changePermissionsCapId = ajc$this.getCapability(Cap.change_permissions).getId();
        // The service process user gets no bypass here and must hold change_permissions like
        // anyone else. This check also runs before the resource's existence check.
        boolean userCanEditPermissions = ajc$this.userHasCapabilityForResources(userId, resourceType,
                Lists.newArrayList(resourceId), changePermissionsCapId);
        if (!userCanEditPermissions) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User with id " + userId + " cannot view permissions for resource " + resourceType + " " + resourceId);
        }

        IAuthorizable authorizable = ajc$this.getAuthorizable(user.getSiteId(), resourceType, resourceId);
        if (authorizable == null)
        {
            throw new ResourceNotFoundException(AuthorizationHelper.AUTHORIZABLE_CLASS_MAPPING.get(resourceType),
                    resourceId);
        }
        // Locked resources (controlled project or tabbed workbook) cannot lose single rows.
        ajc$this.verifyResourcePermissionsCanBeEdited(authorizable);

        AuthorizableType authorizableType = AuthorizationHelper.authorizableTypeFromResourceType(resourceType);
        boolean permissionDeleted = ajc$this.m_permissionDao.deletePermissionForAuthorizable(authorizableType, resourceId, explicitPermission);

        if (permissionDeleted)
        {
            // Only the deleted entry is considered for reindexing.
            ajc$this.updateIndexIfNeeded(tracker, resourceType, resourceId, Sets.newHashSet(explicitPermission));
            return true;
        }
        else
        {
            throw new ResourceNotFoundException(Permission.class, "Permission for " + resourceType + " " + resourceId);
        }
    }

    static final boolean deletePermissionForResource_aroundBody36(AuthorizationService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, IResource.Type resourceType, int resourceId, ExplicitPermission explicitPermission, JoinPoint ajc$joinPoint) throws PermissionDeniedException
    {
        return Conversions.booleanValue(RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new AuthorizationService$AjcClosure35(new Object[] {ajc$this, tracker, user, resourceType, resourceId, explicitPermission, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker));
    }

    /**
     * Returns the users × resources × capabilities matrix after checking that the inputs exist,
     * that the caller may view permissions (publishers are not admitted for projects), and that
     * every capability suits the type.
     */
    @Override
    public IEffectivePermissionsMatrix getEffectivePermissions(IAuthenticatedUser authenticatedUser,
            List<Integer> userIds, IResource.Type resourceType, List<Integer> resourceIds, List<Cap> caps)
    {
        validateGetEffectivePermissionsArgs(authenticatedUser, userIds, resourceIds, resourceType);
        verifyUserCanViewPermissionsForResources(authenticatedUser, resourceType, resourceIds, false);

        boolean doesResourceSupportCaps = m_capabilitiesHelper.doesResourceSupportCapabilities(caps, resourceType);
        if (!doesResourceSupportCaps)
        {
            throw new InvalidParameterException(AuthorizationErrorCode.AUTHORIZATION_CAPABILITY_NOT_ALLOWED_FOR_RESOURCE,
                    "One or more of the given capabilities are not allowed for resource type " + resourceType);
        }

        // Caps are converted to ids in input order, which is the capability order given to the
        // matrix builder.
        List<Integer> capIds = Lists.newArrayListWithExpectedSize(caps.size());
        for (Cap cap : caps)
        {
            capIds.add(getCapability(cap).getId());
        }

        return getEffectivePermissionsByResource(authenticatedUser.getSiteId(), userIds, resourceType, resourceIds,
                                                 capIds);
    }

    /**
     * Matrix of how a project's templates of one type resolve for the given users, over a fixed
     * capability list: workbook capabilities for workbook templates, and datasource capabilities
     * for any other type.
     */
    public IEffectivePermissionsMatrix getEffectivePermissionTemplates(IAuthenticatedUser authenticatedUser,
            List<Integer> userIds, TemplateType templateType, List<Integer> projectIds)
            throws PermissionDeniedException, ResourceNotFoundException
    {
        validateGetEffectivePermissionsArgs(authenticatedUser, userIds, projectIds, IResource.Type.PROJECT);
        verifyUserCanViewPermissionsForResources(authenticatedUser, IResource.Type.PROJECT, projectIds, false);

        List<Integer> capIds = new ArrayList<Integer>();
        List<Cap> caps = (templateType == TemplateType.Workbook)
                ? CapabilitiesHelper.WORKBOOK_CAPABILITIES : CapabilitiesHelper.DATASOURCE_CAPABILITIES;
        for (Cap cap : caps)
        {
            capIds.add(getCapability(cap).getId());
        }
        return getEffectivePermissionTemplatesByResource(authenticatedUser.getSiteId(), userIds, templateType, projectIds,
                                                         capIds);
    }


    /**
     * Both lists must be non-empty and every id must exist. Users are checked first, so an input
     * missing both kinds reports the missing users, together in one exception.
     */
    private void validateGetEffectivePermissionsArgs(IAuthenticatedUser authenticatedUser,
            List<Integer> userIds, List<Integer> resourceIds, IResource.Type resourceType)
            throws ResourceNotFoundException
    {
        if (resourceIds.size() == 0)
        {
            throw new IllegalArgumentException("Must include at least 1 resource id.");
        }
        if (userIds.size() == 0)
        {
            throw new IllegalArgumentException("Must include at least 1 user id.");
        }
        List<Integer> existingUserIds = m_userService.getExistingUserIds(authenticatedUser, userIds);
        if (existingUserIds.size() != userIds.size())
        {
            List<Integer> nonExistentIds = findNonExistentIds(userIds, existingUserIds);
            throw new ResourceNotFoundException(User.class, nonExistentIds);
        }

        validateResourceIdsExist(authenticatedUser.getSiteId(), resourceType, resourceIds);
    }

    /**
     * Checks the object's class rather than calling isServiceProcessUser(), so only instances of
     * ServiceProcessUser count.
     */
    @Override
    public boolean isAuthenticatedServiceProcessUser(IAuthenticatedUser authenticatedUser)
    {
        return authenticatedUser instanceof ServiceProcessUser;
    }

    /**
     * Compares the count of existing ids with the count requested and reports the difference.
     * Example: ids [4,5,6] with 4 and 6 existing in the site throw ResourceNotFoundException for
     * [5].
     */
    private void validateResourceIdsExist(int siteId, IResource.Type resourceType, Collection<Integer> resourceIds)
    {
        List<Integer> resourceIdsAsList = Lists.newArrayList(resourceIds);
        List<Integer> existingResourceIds = getExistingResourceIds(siteId, resourceType, resourceIdsAsList);
        if (existingResourceIds.size() != resourceIds.size())
        {
            List<Integer> nonExistentIds = findNonExistentIds(resourceIdsAsList, existingResourceIds);
            throw new ResourceNotFoundException(AuthorizationHelper.AUTHORIZABLE_CLASS_MAPPING.get(resourceType),
                    nonExistentIds);
        }
    }

    /**
     * Site-scoped existence query per type, so ids from another site count as missing.
     */
    private List<Integer> getExistingResourceIds(int siteId, IResource.Type resourceType, List<Integer> resourceIds)
    {
        List<Integer> result = new ArrayList<Integer>();
        switch (resourceType)
        {
            case WORKBOOK:
                result.addAll(m_workbookDao.getExistingResourceIds(resourceIds, siteId));
                break;
            case VIEW:
                result.addAll(m_viewDao.getExistingResourceIds(resourceIds, siteId));
                break;
            case DATASOURCE:
                result.addAll(m_datasourceDao.getExistingResourceIds(resourceIds, siteId));
                break;
            case PROJECT:
                result.addAll(m_projectDao.getExistingResourceIds(resourceIds, siteId));
                break;
            default:
                throw new IllegalArgumentException("Not implemented for resourceType " + resourceType.toString());
        }
        return result;
    }

    /**
     * Set difference of requested minus existing. Duplicates collapse, and the result follows
     * hash-set order, not the input order.
     */
    List<Integer> findNonExistentIds(List<Integer> allResourceIds, List<Integer> existingResourceIds)
    {
        Set<Integer> allResourceIdsSet = Sets.newHashSet(allResourceIds);
        Set<Integer> existingResourceIdsSet = Sets.newHashSet(existingResourceIds);
        return Lists.newArrayList(Sets.difference(allResourceIdsSet, existingResourceIdsSet));
    }

    /**
     * Builds resource id → capability → reason for the caller over every capability of the type,
     * in display order. No view-permission check is made; the caller is the only user in the
     * query.
     */
    @Override
    public Map<Integer, Map<Cap, EffectivePermissionReason>> getUserCapabilitiesForResources(
            IAuthenticatedUser user, IResource.Type resourceType, List<Integer> resourceIds)
    {
        Map<Integer, Map<Cap, EffectivePermissionReason>> result = Maps.newHashMap();

        List<ICapability> caps = getCapabilitiesInDisplayOrder(resourceType);
        List<Integer> capIds = new ArrayList<Integer>();
        for (ICapability cap : caps)
        {
            capIds.add(cap.getId());
        }

        List<Integer> userIds = Lists.newArrayList(user.getUserId());
        List<IEffectivePermission> effectivePermissions
                = getEffectivePermissionsByResource(user.getSiteId(), userIds, resourceType, resourceIds, capIds)
                .getEffectivePermissions();

        // Inner maps are created the first time a resource id appears, so a resource with no
        // returned permission gets no entry.
        for (IEffectivePermission permission : effectivePermissions)
        {
            Map<Cap, EffectivePermissionReason> resourcePermissions = result.get(permission.getResourceId());
            if (resourcePermissions == null)
            {
                resourcePermissions = Maps.newHashMap();
                result.put(permission.getResourceId(), resourcePermissions);
            }
            ICapability capability = getCapability(permission.getCapabilityId());
            resourcePermissions.put(capability.getCap(), permission.getPermissionReason());
        }
        return result;
    }

    /**
     * True only when the user is allowed the capability on every listed resource. The site comes
     * from the user record, and exactly one effective permission per resource is expected.
     */
    @Override
    public boolean userHasCapabilityForResources(Integer userId, IResource.Type resourceType,
                                                 List<Integer> resourceIds, Integer capId)
    {
        IUser user = m_userService.getUserForId(userId);
        List<IEffectivePermission> permissions = getEffectivePermissionsByResource(user.getSiteId(),
                Lists.newArrayList(userId), resourceType, resourceIds, Lists.newArrayList(capId))
                .getEffectivePermissions();
        // A count mismatch throws RuntimeException instead of returning an answer.
        if (permissions.size() != resourceIds.size())
        {
            throw new RuntimeException("Expected permissions size " + permissions.size() +
                                           " to be equal to  resourceIds size " + resourceIds.size());
        }
        for (IEffectivePermission effectivePermission : permissions)
        {
            if (!effectivePermission.getPermissionReason().isAllowed())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * The effective permission of one user on one resource for one capability; the site is taken
     * from the user record, as in userHasCapabilityForResources.
     */
    @Override
    public IEffectivePermission getEffectivePermission(int userId, int resourceId, IResource.Type resourceType,
                                                       ICapability capability)
    {
        // Builds a one-cell matrix and reads that cell back.
        IUser user = m_userService.getUserForId(userId);
        return getEffectivePermissionsByResource(user.getSiteId(), Lists.newArrayList(userId), resourceType,
                Lists.newArrayList(resourceId), Lists.newArrayList(capability.getId()))
                .getEffectivePermission(userId, resourceId, capability.getId());
    }

    /**
     * No caller check is made here. Guests are rejected when disabled, the DAO computes raw rows
     * with the project-controlled switch, and the builder arranges them over exactly the given
     * user, resource and capability ids.
     */
    IEffectivePermissionsMatrix getEffectivePermissionsByResource(int siteId, List<Integer> userIds,
                                                                  IResource.Type resourceType,
                                                                  List<Integer> resourceIds, List<Integer> capabilityIds)
    {
        validateGetGuestEffectivePermissions(siteId, userIds);
        AuthorizableType authorizableType = AuthorizationHelper.authorizableTypeFromResourceType(resourceType);
        List<IEffectivePermission> rawEffectivePermissions = m_permissionDao.getEffectivePermissions(authorizableType,
                userIds, resourceIds, capabilityIds, m_configurationSupportService.isProjectControlledPermissionsEnabled());
        EffectivePermissionsMatrixBuilder builder = new EffectivePermissionsMatrixBuilder(rawEffectivePermissions, userIds,
                resourceIds, capabilityIds);
        return builder.build();
    }

    /**
     * Same as above, but against project templates; the project-controlled switch is not passed
     * here.
     */
    IEffectivePermissionsMatrix getEffectivePermissionTemplatesByResource(int siteId, List<Integer> userIds,
            TemplateType templateType, List<Integer> projectIds, List<Integer> capabilityIds)
    {
        validateGetGuestEffectivePermissions(siteId, userIds);
        List<IEffectivePermission> rawEffectivePermissions = m_permissionTemplateDao.getEffectivePermissionTemplates(
                templateType, userIds, projectIds, capabilityIds);
        EffectivePermissionsMatrixBuilder builder = new EffectivePermissionsMatrixBuilder(rawEffectivePermissions, userIds,
                projectIds, capabilityIds);
        return builder.build();
    }

    /**
     * Throws when guests are disabled and the guest's id is requested. With no guest user the id
     * is -1, so the check only fails if -1 itself is in the list.
     */
    private void validateGetGuestEffectivePermissions(int siteId, List<Integer> userIds)
    {
        boolean isGuestEnabled = m_userService.isGuestUserAllowed();
        IUser guest = m_userService.getGuestUser(siteId);
        int guestUserId = (guest == null) ? -1 : guest.getId();
        if (!isGuestEnabled && userIds.contains(guestUserId))
        {
            throw new UnsupportedOperationException("Cannot request guest effective permission templates " +
                                                    "if guest is disabled");
        }
    }

    /**
     * Returns the project's own permission rows, not its templates, keeping capabilities the given
     * resource type supports. The caller must be a publisher with write on the project, so an
     * admin without publish rights is refused.
     */
    public List<IPermission> fetchPermissionTemplatesForResource(IAuthenticatedUser user, IResource.Type resourceType, int projectId)
            throws PermissionDeniedException, ResourceNotFoundException
    {
        // The publish check runs before the project lookup, so a missing project reports
        // permission denied to callers without write.
        if(!verifyUserCanPublishToProject(user, projectId))
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "User " + user.getName() + " cannot publish to project " + projectId);
        }

        IAuthorizable authorizable = getAuthorizable(user.getSiteId(), IResource.Type.PROJECT, projectId);

        if (authorizable == null)
        {
            throw new ResourceNotFoundException(AuthorizationHelper.AUTHORIZABLE_CLASS_MAPPING.get(resourceType),
                                                projectId);
        }

        List<Permission> permissionEntities = m_permissionDao
                .fetchAllPermissionsForAuthorizable(authorizable, getExcludedUserIds(user.getSiteId()));

        List<Permission> validPermissionEntities = new ArrayList<Permission>();
        for (Permission permissionEntity : permissionEntities) {
            if (m_capabilitiesHelper.doesResourceSupportCapability(permissionEntity.getCapabilityId(), resourceType)) {
                validPermissionEntities.add(permissionEntity);
            }
        }

        return convertToIPermissions(validPermissionEntities);
    }

    /**
     * A null type fetches workbook and datasource templates separately, and each fetch runs the
     * view check and the deleted-grantee filter on its own.
     */
    @Override
    public List<IPermissionTemplate> fetchPermissionTemplatesForProject(IAuthenticatedUser user, TemplateType templateType,
                                                                        int projectId)
            throws PermissionDeniedException, ResourceNotFoundException
    {
        // Without a template type, workbook and datasource permission templates are merged
        if (templateType != null)
        {
            return fetchPermissionTemplates(user, templateType, projectId);
        }
        List<IPermissionTemplate> wbTemplates = fetchPermissionTemplates(user, TemplateType.Workbook, projectId);
        List<IPermissionTemplate> dsTemplates = fetchPermissionTemplates(user, TemplateType.Datasource, projectId);
        return mergeWorkbookAndDatasourcePermissionTemplates(wbTemplates, dsTemplates);
    }

    /**
     * Keeps all workbook templates and adds datasource templates only for capabilities outside the
     * workbook list. Example: if both sets grant group 5 read, only the workbook row is kept,
     * while a row whose capability is datasource-only is added.
     */
    private List<IPermissionTemplate> mergeWorkbookAndDatasourcePermissionTemplates(List<IPermissionTemplate> wbTemplates,
                                                                                    List<IPermissionTemplate> dsTemplates)
    {
        List<IPermissionTemplate> permissionTemplates = Lists.newArrayList(wbTemplates);
        List<Cap> workbookCaps = AuthorizationHelper.RESOURCE_CAPABILITIES_MAPPING.get(IResource.Type.WORKBOOK);
        for (IPermissionTemplate template : dsTemplates)
        {
            if (!workbookCaps.contains(template.getCapability().getCap()))
            {
                permissionTemplates.add(template);
            }
        }
        return permissionTemplates;
    }

    /**
     * Returns a boolean and never throws; callers decide the error.
     */
    public boolean verifyUserCanPublishToProject(IAuthenticatedUser user, int projectId)
    {
        return userCanPublishToProjects(user, Collections.singletonList(projectId));
    }

    /**
     * Appends to the key's list, creating an ArrayList on first use. Insertion order is kept and
     * duplicates are allowed.
     */
    private void addIdToMap(Map<Integer, Collection<Integer>> map, Integer key, Integer value)
    {
        if (!map.containsKey(key))
        {
            map.put(key, new ArrayList<Integer>());
        }
        map.get(key).add(value);
    }

    /**
     * Wraps each entity with its capability looked up by id, keeping the input order.
     */
    private List<IPermission> convertToIPermissions(List<Permission> permEntities)
    {
        List<IPermission> perms = new ArrayList<IPermission>();
        for (Permission permEntity : permEntities)
        {
            IPermission permission = new com.elverel.domain.authorization.Permission(
                    permEntity, getCapability(permEntity.getCapabilityId()));
            perms.add(permission);
        }
        return perms;
    }

    /**
     * Same wrapping, for template entities.
     */
    private List<IPermissionTemplate> convertToIPermissionTemplates(List<PermissionTemplate> templatePermissionEntities)
    {
        List<IPermissionTemplate> permissionTemplates = new ArrayList<IPermissionTemplate>();
        for (PermissionTemplate permissionTemplateEntity : templatePermissionEntities)
        {
            IPermissionTemplate permissionTemplate = new com.elverel.domain.authorization.PermissionTemplate(
                    permissionTemplateEntity, getCapability(permissionTemplateEntity.getCapabilityId()));
            permissionTemplates.add(permissionTemplate);
        }
        return permissionTemplates;
    }

    /**
     * Answered by a single DAO query over the user's id.
     */
    public boolean isUserProjectLeaderOrProjectOwner(Integer userId)
    {
        return m_permissionDao.isUserProjectLeaderOrProjectOwner(userId);
    }

    @Override
    public boolean doesUserOwnResourceInProject(IAuthenticatedUser user, int projectId)
    {
        return m_permissionDao.doesUserOwnResourceInProject(user.getUserId(), projectId);
    }


    /**
     * Always returns a one-element list: the guest's id when guests are disabled and a guest
     * exists, else -1. Every DAO query that takes excluded user ids in this class gets it from
     * here, except getSupportedContainerPermissions, which passes null.
     */
    private List<Integer> getExcludedUserIds(int siteId) {
        boolean isGuestEnabled = m_userService.isGuestUserAllowed();
        int guestUserId = -1;
        if (!isGuestEnabled)
        {
            IUser guest = m_userService.getGuestUser(siteId);
            if (guest != null)
            {
                guestUserId = guest.getId();
            }
        }

        return Lists.newArrayList(guestUserId);
    }

    /**
     * Only the service process user may impersonate, and no audit entry is written, unlike
     * impersonateUserAsSystemAdmin.
     */
    @Override
    public IAuthenticatedUser impersonateUser(IAuthenticatedUser authenticatedUser, Integer userId)
    {
        verifyUserIsServiceProcess(authenticatedUser);

        return new ImpersonationUser(m_userService.getUserForId(userId));
    }

    @Override
    public IAuthenticatedUser getAuthenticatedServiceProcessUser()
    {
        return new ServiceProcessUser();
    }

    @Override
    public IAuthenticatedUser getAuthenticatedServiceProcessUser(int siteId)
    {
        return new ServiceProcessUser(siteId);
    }

    /**
     * Lets a system admin act as any user id. The impersonation is audited inside the transaction
     * before the new identity is returned.
     */
    @Override
    @Transactional(rollbackFor=Exception.class,propagation=Propagation.REQUIRED)
    public IAuthenticatedUser impersonateUserAsSystemAdmin(IAuthenticatedUser authenticatedUser, Integer userId,
            String impersonationDetails)
    {
        return (IAuthenticatedUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthorizationService$AjcClosure39(new Object[] {this, authenticatedUser, userId, impersonationDetails}), ajc$tjp_12);
    }

    static final IAuthenticatedUser impersonateUserAsSystemAdmin_aroundBody38(AuthorizationService ajc$this, IAuthenticatedUser authenticatedUser, Integer userId, String impersonationDetails)
    {
        if (!authenticatedUser.isSystemAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "The user does not have sufficient permissions to impersonate another user");
        }

        // The target user is loaded before the audit, so the audit records both users.
        IUser impersonatedUser = ajc$this.m_userService.getUserForId(userId);
        ajc$this.m_auditService.auditImpersonateUser(authenticatedUser.getUser(), impersonatedUser, impersonationDetails);

        return new ImpersonationUser(impersonatedUser);
    }

    /**
     * Returns the grants new content of contentType would inherit from a container: the project's
     * templates of the matching type when the container is a project and templates are on, else
     * the container's own rows. Both paths drop capabilities contentType cannot hold and pass null
     * for excluded user ids. Service process only.
     */
    @Override
    public Set<ExplicitPermission> getSupportedContainerPermissions(IAuthenticatedUser user, int siteId, IResource.Type containerType,
            int containerId, IResource.Type contentType)
    {
        verifyUserIsServiceProcess(user);
        Set<ExplicitPermission> explicitPermissions = Sets.newHashSet();

        // Used only by the row path; the template path works from containerId alone.
        IAuthorizable container = getAuthorizable(siteId, containerType, containerId);
        if (containerType == IResource.Type.PROJECT && m_configurationSupportService.isProjectPermissionsTemplatesEnabled())
        {
            List<PermissionTemplate> containerPermissions =
                    m_permissionTemplateDao
                            .fetchPermissionTemplates(AuthorizationHelper.resourceTypeToTemplateType(contentType),
                                                      Collections.singletonList(containerId), null);

            for (PermissionTemplate permissionTemplate : containerPermissions)
            {
                if (!m_capabilitiesHelper
                        .doesResourceSupportCapability(permissionTemplate.getCapabilityId(), contentType))
                {
                    continue;
                }

                explicitPermissions.add(toExplicitPermission(permissionTemplate));
            }
        }
        else
        {
            List<Permission> containerPermissions =
                    m_permissionDao.fetchAllPermissionsForAuthorizable(container, null);
            for (Permission permission : containerPermissions)
            {
                if (!m_capabilitiesHelper.doesResourceSupportCapability(permission.getCapabilityId(), contentType))
                {
                    continue;
                }

                // The stored mode integer is mapped to its enum through Permission.INT_TO_ENUM.
                explicitPermissions.add(new ExplicitPermission(permission.getGranteeId(), permission.getGranteeType(),
                        getCapability(permission.getCapabilityId()), com.elverel.domain.authorization.Permission.INT_TO_ENUM
                            .get(permission.getPermission())));
            }
        }
        return explicitPermissions;
    }

    /**
     * Overwrites the rows of up to MAX_PAGE_SIZE contents with one permission set, in a required
     * transaction. Service process only.
     */
    @Override
    @Transactional(rollbackFor=Exception.class,propagation=Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void assignPermissionsToContents(IPendingItemsTracker tracker, IAuthenticatedUser user,
                                            IResource.Type contentType, List<Integer> contentIds,
                                            Set<ExplicitPermission> containerPermissions)
    {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_13, this, this, new Object[] {tracker, user, contentType, contentIds, containerPermissions});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthorizationService$AjcClosure43(new Object[] {this, tracker, user, contentType, contentIds, containerPermissions, ajc$joinPoint}), ajc$tjp_13);
    }

    static final void assignPermissionsToContents_aroundBody40(AuthorizationService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, IResource.Type contentType, List<Integer> contentIds, Set<ExplicitPermission> containerPermissions, JoinPoint ajc$joinPoint)
    {
        ajc$this.verifyUserIsServiceProcess(user);

        if (contentIds.size() > MAX_PAGE_SIZE)
        {
            throw new IllegalArgumentException("Batch size must be under " + MAX_PAGE_SIZE);
        }

        AuthorizableType contentAuthorizableType = AuthorizationHelper.authorizableTypeFromResourceType(contentType);
        // Existing rows are deleted for all contents before the empty check, so a null or empty
        // set clears their permissions and queues no reindex.
        ajc$this.m_permissionDao.deletePermissions(contentAuthorizableType, contentIds);

        if (containerPermissions == null || containerPermissions.size() == 0)
        {
            return;
        }

        // Each content gets its own insert and its own UPDATE_CHILDREN reindex.
        for (int contentId : contentIds)
        {
            ajc$this.m_permissionDao.insertPermissions(contentAuthorizableType, contentId, containerPermissions);
            tracker.addAuthorizableForIndexing(IndexOperation.UPDATE_CHILDREN, contentAuthorizableType, contentId);
        }
    }

    static final void assignPermissionsToContents_aroundBody42(AuthorizationService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, IResource.Type contentType, List<Integer> contentIds, Set<ExplicitPermission> containerPermissions, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new AuthorizationService$AjcClosure41(new Object[] {ajc$this, tracker, user, contentType, contentIds, containerPermissions, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    /**
     * Lists which contents' rows differ from the container's, comparing over every capability of
     * the content type. A project with templates enabled is compared by its templates for that
     * content type; any other container by its own rows. Null or empty contents return an empty
     * list without a query.
     */
    @Override
    public List<Integer> getContentIdsWithDifferentPermissionsFromContainer(IAuthenticatedUser user,
                                                                            IResource.Type containerType, int containerId,
                                                                            IResource.Type contentType,
                                                                            List<Integer> contentIds)
    {
        verifyUserIsServiceProcess(user);

        if (contentIds == null || contentIds.size() == 0)
        {
            return new ArrayList<Integer>();
        }

        List<Integer> capabilityIds = new ArrayList<Integer>();
        // Capability ids come from the content type's list, so capabilities only the container
        // type has are not compared.
        List<Cap> caps = m_capabilitiesHelper.getCapabilitiesByType(contentType);
        for (Cap cap : caps)
        {
            capabilityIds.add(getCapability(cap).getId());
        }

        if (containerType == IResource.Type.PROJECT && m_configurationSupportService.isProjectPermissionsTemplatesEnabled())
        {
            return m_permissionDao
                    .getContentIdsWithDifferentPermissionsFromProjectTemplates(AuthorizationHelper.resourceTypeToTemplateType(contentType),
                                                                               containerId,
                                                                               AuthorizationHelper
                                                                                               .authorizableTypeFromResourceType(
                                                                                                       contentType),
                                                                               contentIds,
                                                                               capabilityIds);
        }
        else
        {
            return m_permissionDao
                    .getContentIdsWithDifferentPermissionsFromContainer(AuthorizationHelper
                    .authorizableTypeFromResourceType(containerType), containerId, AuthorizationHelper
                    .authorizableTypeFromResourceType(contentType), contentIds, capabilityIds);
        }
    }

    /**
     * Throws ForbiddenOperationException for two locks: non-project resources in a project that
     * controls permissions (feature on), and views whose workbook shows tabs. The project check
     * runs first.
     */
    private void verifyResourcePermissionsCanBeEdited(IAuthorizable authorizable)
    {
        if (m_configurationSupportService.isProjectControlledPermissionsEnabled()
            && authorizable.getAuthorizableType() != AuthorizableType.Project
            && authorizable.getProject().isControlledPermissionsEnabled())
        {
            throw new ForbiddenOperationException(AuthorizationErrorCode.PERMISSIONS_ARE_NOT_EDITABLE,
                                                  "Cannot edit permissions for a resource with project controlled permissions.");
        }

        if (authorizable.getAuthorizableType() == AuthorizableType.View && ((View)authorizable).getWorkbook().getDisplayTabs())
        {
            throw new ForbiddenOperationException(AuthorizationErrorCode.PERMISSIONS_ARE_NOT_EDITABLE,
                                                  "Cannot edit permissions for a view with display tabs enabled.");
        }
    }

    /**
     * Verify that the given user is a service process user or has the "change_permissions" cap for the given
     * resources.
     * For projects, the user must be an administrator or a project leader of the projects; if
     * publisherCanViewProjectPermissions is true, a user who can publish to the projects is allowed as well.
     *
     * @param resourceType - the resource type
     * @param publisherCanViewProjectPermissions - if resourceType is projects.
     * @throws PermissionDeniedException if the given user does not have permissions for the given resource.
     */
    private void verifyUserCanViewPermissionsForResources(IAuthenticatedUser user, IResource.Type resourceType,
                                                          Collection<Integer> resourceIds,
                                                          boolean publisherCanViewProjectPermissions)
    {
        if (!user.isServiceProcessUser())
        {
            boolean sufficientPermissions;
            if (resourceType == IResource.Type.PROJECT)
            {
                if (publisherCanViewProjectPermissions)
                {
                    sufficientPermissions = userIsPublisherAdministratorOrProjectLeader(user, resourceIds);
                }
                else
                {
                    sufficientPermissions = userIsAdministratorOrProjectLeader(user, resourceIds);
                }
            }
            else
            {
                // Other types need change_permissions on every id, so a single denied resource
                // fails the whole batch.
                int changePermissionsCapId = getCapability(Cap.change_permissions).getId();
                sufficientPermissions = userHasCapabilityForResources(user.getUserId(), resourceType,
                                                                      Lists.newArrayList(resourceIds),
                                                                      changePermissionsCapId);
            }

            if (!sufficientPermissions)
            {
                throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                        "User " + user.getName() + " cannot view permissions for resource " + resourceType + " " + resourceIds);
            }
        }
    }

    /**
     * Edit rights: the service process user always passes; for projects the caller must be an
     * admin or project leader, and for other types must hold change_permissions. Publishers get no
     * special case here, unlike the view check.
     */
    private void verifyUserCanEditPermissionsForResource(IAuthenticatedUser user, IResource.Type resourceType,
                                                         int resourceId)
    {
        if (!user.isServiceProcessUser())
        {
            boolean sufficientPermissions;
            if (resourceType == IResource.Type.PROJECT)
            {
                sufficientPermissions = userIsAdministratorOrProjectLeader(user, resourceId);
            }
            else
            {
                int changePermissionsCapId = getCapability(Cap.change_permissions).getId();
                sufficientPermissions = userHasCapabilityForResources(user.getUserId(), resourceType,
                                                                      Collections.singletonList(resourceId),
                                                                      changePermissionsCapId);
            }

            if (!sufficientPermissions)
            {
                throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                                                    "User " + user.getName() + " cannot edit permissions for resource " +
                                                    resourceType + " " + resourceId);
            }
        }
    }

    /**
     * Publish rights are tried first, and the admin or leader query runs only when they fail.
     */
    private boolean userIsPublisherAdministratorOrProjectLeader(IAuthenticatedUser user, Collection<Integer> projectIds)
    {
        boolean userCanPublishToProjects = userCanPublishToProjects(user, projectIds);
        if (!userCanPublishToProjects && !userIsAdministratorOrProjectLeader(user, projectIds))
        {
            return false;
        }
        return true;
    }

    private boolean userIsAdministratorOrProjectLeader(IAuthenticatedUser user, int projectId)
    {
        return userIsAdministratorOrProjectLeader(user, Collections.singletonList(projectId));
    }

    /**
     * Both flags are computed before the test, so the project leader query runs even for admins.
     * With several projects, the user must lead every one of them.
     */
    private boolean userIsAdministratorOrProjectLeader(IAuthenticatedUser user, Collection<Integer> projectIds)
    {
        boolean isAdministrator = user.isContentAdmin() || user.isSystemAdmin();
        boolean isProjectLeader = userIsProjectLeaderOfProjects(user, projectIds);

        if (!isAdministrator && !isProjectLeader)
        {
            return false;
        }
        return true;
    }

    private boolean userIsProjectLeaderOfProjects(IAuthenticatedUser user, Collection<Integer> projectIds)
    {
        int projectLeaderCapId = getCapability(Cap.project_leader).getId();
        return userHasCapabilityForResources(user.getUserId(), IResource.Type.PROJECT,
                                             Lists.newArrayList(projectIds), projectLeaderCapId);
    }

    /**
     * Requires both the publisher role and write on every listed project. The capability query is
     * skipped when the user is not a publisher.
     */
    private boolean userCanPublishToProjects(IAuthenticatedUser user, Collection<Integer> projectIds)
    {
        int writeCapId = getCapability(Cap.write).getId();
        if (user.isPublisher() && userHasCapabilityForResources(user.getUserId(), IResource.Type.PROJECT,
                                                                Lists.newArrayList(projectIds), writeCapId))
        {
            return true;
        }
        return false;
    }

    /**
     * Gives a workbook, datasource or view its initial rows from a project. With templates on,
     * existing rows are deleted and replaced from the matching template type; otherwise the
     * project's rows are copied except write for the all-users group. Service process only, and
     * both the project and the resource must exist in siteId.
     */
    @Override
    @Transactional(rollbackFor=Exception.class,propagation=Propagation.REQUIRED)
    public void setDefaultPermissions(IAuthenticatedUser user, final int siteId,
                                      IResource.Type resourceType, int resourceId, int projectId)
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuthorizationService$AjcClosure45(new Object[] {this, user, siteId, resourceType, resourceId, projectId}), ajc$tjp_14);
    }

    static final void setDefaultPermissions_aroundBody44(AuthorizationService ajc$this, IAuthenticatedUser user, int siteId, IResource.Type resourceType, int resourceId, int projectId)
    {
        ajc$this.verifyUserIsServiceProcess(user);

        AuthorizationHelper.verifyResourceIsWorkbookOrDatasourceOrView(resourceType);

        Project project = ajc$this.m_projectDao.findBySiteIdAndId(siteId, projectId);
        if (project == null)
        {
            throw new ResourceNotFoundException(Project.class, projectId);
        }

        IAuthorizable authorizable = ajc$this.getAuthorizable(siteId, resourceType, resourceId);
        if (authorizable == null)
        {
            throw new ResourceNotFoundException(AuthorizationHelper.AUTHORIZABLE_CLASS_MAPPING.get(resourceType),
                                                resourceId);
        }

        if (ajc$this.m_configurationSupportService.isProjectPermissionsTemplatesEnabled())
        {
            // The delete comes first, inside the same transaction, so the resource ends up with
            // template rows only.
            ajc$this.m_permissionDao.deletePermissions(authorizable.getAuthorizableType(),
                                              Arrays.asList(authorizable.getId()));
            ajc$this.m_permissionDao.setAuthorizablePermissionsFromTemplate(
                    AuthorizationHelper.resourceTypeToTemplateType(resourceType), authorizable, project);
        }
        else
        {
            // The all-users group and the write capability id are resolved here and handed to the
            // DAO, which does the filtered copy.
            int allUsersGroupId = ajc$this.m_groupService.getAllUsersGroupId(siteId);
            int writeCapId = ajc$this.getCapability(Cap.write).getId();
            ajc$this.m_permissionDao.copyProjectPermissionsExceptAllUsersWrite(authorizable, project, writeCapId,
                                                                      allUsersGroupId);
        }
    }

    private void verifyUserIsServiceProcess(IAuthenticatedUser authenticatedUser)
    {
        if (!authenticatedUser.isServiceProcessUser())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "The user does not have sufficient permissions to call this method");
        }
    }

    /**
     * Static helper delegates; getUserAllowedCapabilitiesForView uses this and
     * getViewCapsIncludingVizqlCaps on its privileged and view-option paths.
     */
    public Set<Cap> filterCapsByLicensingRole(boolean isAdmin, ILicensingRole licenseRole, Set<Cap> inputCaps)
    {
        return CapabilitiesHelper.filterCapsByLicensingRole(isAdmin, licenseRole, inputCaps);
    }

    public Set<Cap> getViewCapsIncludingVizqlCaps()
    {
        return CapabilitiesHelper.getViewCapsIncludingVizqlCaps();
    }

    /**
     * True only when the supported-capability entries of explicitPermissions equal the project's
     * templates of the matching type, mode included. Example: templates {group 5 read allow} match
     * a request {group 5 read allow, plus an entry whose capability the type does not support},
     * since that entry is skipped; a request with another supported entry does not match.
     */
    @Override
    public boolean doPermissionsMatchTemplates(IAuthenticatedUser user, IResource.Type resourceType, int projectId,
                                               Collection<ExplicitPermission> explicitPermissions)
    {
        List<PermissionTemplate> permissionTemplates =
                m_permissionTemplateDao
                        .fetchPermissionTemplates(AuthorizationHelper.resourceTypeToTemplateType(resourceType),
                                                  Collections.singletonList(projectId),
                                                  getExcludedUserIds(user.getSiteId()));

        Set<String> explicitPermissionKeys = Sets.newHashSetWithExpectedSize(explicitPermissions.size());
        for (PermissionTemplate permissionTemplate : permissionTemplates)
        {
            if (!m_capabilitiesHelper.doesResourceSupportCapability(permissionTemplate.getCapabilityId(), resourceType))
            {
                continue;
            }

            explicitPermissionKeys.add(generateKey(toExplicitPermission(permissionTemplate)));
        }

        for (ExplicitPermission explicitPermission : explicitPermissions)
        {
            if (!m_capabilitiesHelper.doesResourceSupportCapability(explicitPermission.getCap().getCap(), resourceType))
            {
                continue;
            }
            // Removing rather than testing lets each template key match at most one request entry,
            // so a repeated request entry fails on its second copy. Keys still left at the end
            // mean templates the request lacks.
            boolean found = explicitPermissionKeys.remove(generateKey(explicitPermission));
            if (!found)
            {
                return false;
            }
        }
        return explicitPermissionKeys.isEmpty();
    }

    /**
     * Joins grantee id, grantee type, capability and mode with double underscores. Including the
     * mode makes allow and deny of the same pair differ, unlike generateExplicitPermissionKey.
     */
    private String generateKey(ExplicitPermission explicitPermission)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(explicitPermission.getGranteeId());
        sb.append("__");
        sb.append(explicitPermission.getGranteeType().toString());
        sb.append("__");
        sb.append(explicitPermission.getCap().getCap().toString());
        sb.append("__");
        sb.append(explicitPermission.getPerm().getIntValue());
        return sb.toString();
    }

    /**
     * Maps a template row to an ExplicitPermission, resolving the capability by id and the stored
     * mode integer through Permission.INT_TO_ENUM.
     */
    private ExplicitPermission toExplicitPermission(PermissionTemplate permissionTemplate)
    {
        return new ExplicitPermission(permissionTemplate.getGranteeId(), permissionTemplate.getGranteeType(),
                getCapability(permissionTemplate.getCapabilityId()),
                com.elverel.domain.authorization.Permission.INT_TO_ENUM.get(permissionTemplate.getPermission()));
    }

    /**
     * Short-circuits in the order content admin, system admin, owner id match, project leader, so
     * the leader query runs only when the earlier checks fail. The owner id is the caller's
     * argument, not loaded here.
     */
    @Override
    public boolean isAdminOrProjectOwnerOrProjectLeader(IAuthenticatedUser user, int projectOwnerId, int projectId)
    {
        final int userId = user.getUserId();
        boolean isProjectSysAdminOrOwnerOrLeader = user.isContentAdmin()
                || user.isSystemAdmin()
                || userId == projectOwnerId
                || userIsProjectLeaderOfProject(userId, projectId);

        if (!isProjectSysAdminOrOwnerOrLeader)
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean userIsProjectLeaderOfProject(int userId, int projectId)
    {
        return userHasCapabilityForResources(userId, IResource.Type.PROJECT, Lists.newArrayList(projectId),
                                             getCapability(Cap.project_leader).getId());
    }

    public void verifyIsAdminOrProjectOwnerOrProjectLeader(IAuthenticatedUser user, IProject project)
    {
        // Loads the project within the caller's site, so a project of another site reports not
        // found. The owner compared is the stored one, not any value on the passed project.
        Project projectEntity = m_projectDao.findBySiteIdAndId(user.getSiteId(), project.getId());
        if (projectEntity == null)
        {
            throw new ResourceNotFoundException(Project.class, project.getId());
        }
        boolean isProjectLeaderOrAdmin =
                isAdminOrProjectOwnerOrProjectLeader(user, projectEntity.getOwner().getId(), project.getId());
        if (!isProjectLeaderOrAdmin)
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    String.format("User '%s' does not have 'project_leader' permissions for project '%s'", 
                            user.getUser().getLuid(), project.getLuid()));
        }
    }

    /**
     * Builds the fifteen join point descriptors from one Factory. Each names one advised method's
     * modifiers, name, declaring class, parameter types and names, declared exceptions and return
     * type.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("AuthorizationService.java", AuthorizationService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getUserAllowedCapabilitiesForView", "com.elverel.domain.authorization.AuthorizationService", "com.elverel.model.workgroup.View:com.elverel.model.workgroup.Workbook:com.elverel.domain.user.IUser", "view:wb:user", "", "java.util.Set"), 334);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createUserPermission", "com.elverel.domain.authorization.AuthorizationService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.authorization.IPermission$AuthorizableType:int:int:int:boolean", "tracker:authorizableType:authorizableId:userId:capabilityId:isAllowed", "", "void"), 427);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createGroupPermission", "com.elverel.domain.authorization.AuthorizationService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.authorization.IPermission$AuthorizableType:int:int:int:boolean", "tracker:authorizableType:authorizableId:groupId:capabilityId:isAllowed", "", "void"), 450);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deletePermissionsForResource", "com.elverel.domain.authorization.AuthorizationService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.content.IResource$Type:int", "serviceProcessUser:resourceType:resourceId", "", "void"), 471);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deletePermissionsForGrantee", "com.elverel.domain.authorization.AuthorizationService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.authorization.IPermission$GranteeType:int", "serviceProcessUser:granteeType:granteeId", "", "void"), 487);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "fetchPermissionTemplates", "com.elverel.domain.authorization.AuthorizationService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.authorization.IPermissionTemplate$TemplateType:int", "user:templateType:projectId", "com.elverel.domain.exceptions.PermissionDeniedException:com.elverel.domain.content.ResourceNotFoundException", "java.util.List"), 799);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setPermissionsForResource", "com.elverel.domain.authorization.AuthorizationService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.content.IResource$Type:int:java.util.Set:java.util.Set", "tracker:user:resourceType:resourceId:explicitPermissions:unspecifiedPermissions", "com.elverel.domain.exceptions.PermissionDeniedException:com.elverel.domain.content.ResourceNotFoundException", "void"), 886);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setPermissionTemplates", "com.elverel.domain.authorization.AuthorizationService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.authorization.IPermissionTemplate$TemplateType:int:java.util.Set:java.util.Set", "tracker:user:templateType:projectId:explicitPermissions:unspecifiedPermissions", "com.elverel.domain.exceptions.PermissionDeniedException:com.elverel.domain.content.ResourceNotFoundException", "void"), 984);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createDefaultPermissionsForNewDefaultProject", "com.elverel.domain.authorization.AuthorizationService", "com.elverel.domain.user.IAuthenticatedUser:int:int", "user:siteId:allUsersGroupId", "com.elverel.domain.exceptions.PermissionDeniedException:com.elverel.domain.content.ResourceNotFoundException", "void"), 1145);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addPermissionsForResource", "com.elverel.domain.authorization.AuthorizationService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.content.IResource$Type:int:java.util.Set", "tracker:user:resourceType:resourceId:explicitPermissions", "com.elverel.domain.exceptions.PermissionDeniedException:com.elverel.domain.content.ResourceNotFoundException:com.elverel.domain.exception.InvalidCapabilityException:com.elverel.domain.exception.PermissionConflictException", "void"), 1199);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addPermissionTemplates", "com.elverel.domain.authorization.AuthorizationService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.content.IProject:java.util.Set:com.elverel.domain.authorization.IPermissionTemplate$TemplateType", "tracker:user:project:explicitTemplates:templateType", "com.elverel.domain.exceptions.PermissionDeniedException:com.elverel.domain.content.ResourceNotFoundException:com.elverel.domain.exception.InvalidCapabilityException:com.elverel.domain.exception.PermissionConflictException", "void"), 1254);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deletePermissionForResource", "com.elverel.domain.authorization.AuthorizationService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.content.IResource$Type:int:com.elverel.domain.authorization.ExplicitPermission", "tracker:user:resourceType:resourceId:explicitPermission", "com.elverel.domain.exceptions.PermissionDeniedException", "boolean"), 1405);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "impersonateUserAsSystemAdmin", "com.elverel.domain.authorization.AuthorizationService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.Integer:java.lang.String", "authenticatedUser:userId:impersonationDetails", "", "com.elverel.domain.user.IAuthenticatedUser"), 1853);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "assignPermissionsToContents", "com.elverel.domain.authorization.AuthorizationService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.content.IResource$Type:java.util.List:java.util.Set", "tracker:user:contentType:contentIds:containerPermissions", "", "void"), 1921);
        ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setDefaultPermissions", "com.elverel.domain.authorization.AuthorizationService", "com.elverel.domain.user.IAuthenticatedUser:int:com.elverel.domain.content.IResource$Type:int:int", "user:siteId:resourceType:resourceId:projectId", "", "void"), 2141);
    }
}
