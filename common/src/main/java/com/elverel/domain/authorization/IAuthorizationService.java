/*
 * Declares the authorization operations of the domain layer. It covers checks of whether a user or
 * licensing role may use a capability, reads and writes of explicit permissions and of project
 * permission templates, and lookups of effective permissions with their reasons. Write methods
 * take an IPendingItemsTracker from the caller, and several methods declare checked exceptions for
 * denied permission or a missing resource. Service process users and impersonation yield
 * IAuthenticatedUser instances that other calls take as their caller.
 */
package com.elverel.domain.authorization;

import com.elverel.domain.authorization.ICapability.Cap;
import com.elverel.domain.authorization.IPermission.AuthorizableType;
import com.elverel.domain.authorization.IPermission.EffectivePermissionReason;
import com.elverel.domain.authorization.IPermission.GranteeType;
import com.elverel.domain.authorization.IPermissionTemplate.TemplateType;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exception.InvalidCapabilityException;
import com.elverel.domain.exception.PermissionConflictException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.ILicensingRole;
import com.elverel.domain.user.auth.ISession;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Who may do what: capabilities, explicit permissions and project templates on content, the
 * effective permissions they give, and the service process user.
 */
public interface IAuthorizationService {

    /**
     * Built once for one user, one resource type and a list of Caps, the returned filter then
     * answers isPermissible for any number of resource ids.
     */
    IAuthorizationFilter getPermissibleResourcesFilter(IAuthenticatedUser authenticatedUser, IResource.Type resourceType, List<Cap> capabilities);

    boolean licensingRoleAllowsCapability(ILicensingRole role, Cap capability);

    /**
     * capabilityId is the int id of a capability, as ICapability.getId gives it, not a Cap;
     * isAllowed chooses between an allow and a deny permission.
     */
    void createUserPermission(IPendingItemsTracker tracker, AuthorizableType authorizableType, int authorizableId, int userId, int capabilityId, boolean isAllowed);

    void createGroupPermission(IPendingItemsTracker tracker, AuthorizableType authorizableType, int authorizableId, int groupId, int capabilityId, boolean isAllowed);

    /**
     * The caller parameter is named for the service process user, the kind of user
     * getAuthenticatedServiceProcessUser returns.
     */
    void deletePermissionsForResource(IAuthenticatedUser serviceProcessUser, IResource.Type resourceType, int resourceId);

    /**
     * Looks a capability up by its table id; the overload below looks it up by its Cap.
     */
    ICapability getCapability(Integer id);

    ICapability getCapability(Cap cap);

    Collection<IPermission> fetchPermissionsForResource(IAuthenticatedUser user, IResource.Type resourceType, int resourceId) throws PermissionDeniedException, ResourceNotFoundException;

    /**
     * Takes two separate sets of ExplicitPermission for one project and template type: the
     * explicit ones and the unspecified ones.
     */
    void setPermissionTemplates(IPendingItemsTracker tracker, IAuthenticatedUser user, TemplateType templateType, int projectId, Set<ExplicitPermission> explicitPermissions, Set<ExplicitPermission> unspecifiedPermissions) throws PermissionDeniedException, ResourceNotFoundException;

    void createDefaultPermissionsForNewDefaultProject(IAuthenticatedUser user, int siteId, int allUsersGroupId) throws PermissionDeniedException, ResourceNotFoundException;

    void addPermissionsForResource(IPendingItemsTracker tracker, IAuthenticatedUser user, IResource.Type resourceType, int resourceId, Set<ExplicitPermission> explicitPermissions) throws PermissionDeniedException, ResourceNotFoundException, InvalidCapabilityException, PermissionConflictException;

    /**
     * Removes one explicit permission and reports the outcome as a boolean.
     */
    boolean deletePermissionForResource(IPendingItemsTracker tracker, IAuthenticatedUser user, IResource.Type resourceType, int resourceId, ExplicitPermission explicitPermission) throws PermissionDeniedException;

    /**
     * The matrix covers every combination of the given users, resources and caps. For example, 2
     * user ids, 3 resource ids and 2 caps give 2 × 3 × 2 = 12 effective permissions.
     */
    IEffectivePermissionsMatrix getEffectivePermissions(IAuthenticatedUser authenticatedUser, List<Integer> userIds, IResource.Type resourceType, List<Integer> resourceIds, List<Cap> caps);

    boolean isAuthenticatedServiceProcessUser(IAuthenticatedUser authenticatedUser);

    /**
     * Each EffectivePermissionReason carries both the verdict and its cause, so isAllowed on the
     * reason tells whether that Cap is allowed.
     */
    Map<Integer, Map<Cap, EffectivePermissionReason>> getUserCapabilitiesForResources( IAuthenticatedUser user, IResource.Type resourceType, List<Integer> resourceIds);

    /**
     * The capability is passed as an Integer id here, while most other checks take a Cap.
     */
    boolean userHasCapabilityForResources(Integer userId, IResource.Type resourceType, List<Integer> resourceIds, Integer capId);

    List<IPermissionTemplate> fetchPermissionTemplatesForProject(IAuthenticatedUser user, TemplateType templateType, int projectId) throws PermissionDeniedException, ResourceNotFoundException;

    boolean doesUserOwnResourceInProject(IAuthenticatedUser user, int projectId);

    /**
     * Returns a separate IAuthenticatedUser for the given user id; impersonateUserAsSystemAdmin
     * below also takes a details string.
     */
    IAuthenticatedUser impersonateUser(IAuthenticatedUser authenticatedUser, Integer userId);

    /**
     * The overload below takes a site id, and this one takes none.
     */
    IAuthenticatedUser getAuthenticatedServiceProcessUser();

    IAuthenticatedUser getAuthenticatedServiceProcessUser(int siteId);

    IAuthenticatedUser impersonateUserAsSystemAdmin(IAuthenticatedUser authenticatedUser, Integer userId, String impersonationDetails);

    Set<ExplicitPermission> getSupportedContainerPermissions(IAuthenticatedUser user, int siteId, IResource.Type containerType, int containerId, IResource.Type contentType);

    void assignPermissionsToContents(IPendingItemsTracker tracker, IAuthenticatedUser user, IResource.Type contentType, List<Integer> contentIds, Set<ExplicitPermission> containerPermissions);

    List<Integer> getContentIdsWithDifferentPermissionsFromContainer(IAuthenticatedUser user, IResource.Type containerType, int containerId, IResource.Type contentType, List<Integer> contentIds);

    void setDefaultPermissions(IAuthenticatedUser user, int siteId, IResource.Type resourceType, int resourceId, int projectId);

    boolean doPermissionsMatchTemplates(IAuthenticatedUser user, IResource.Type resourceType, int projectId, Collection<ExplicitPermission> explicitPermissions);

    boolean isAdminOrProjectOwnerOrProjectLeader(IAuthenticatedUser user, int projectOwnerId, int projectId);

    boolean userIsProjectLeaderOfProject(int userId, int projectId);

    void deletePermissionsForGrantee(IAuthenticatedUser serviceProcessUser, GranteeType granteeType, int granteeId);

    Set<Cap> fetchCapsForMetricsAndAdminWorkbooks(ILicensingRole role);

    Collection<IPermission> fetchPermissionsForResources(IAuthenticatedUser user, IResource.Type resourceType, Collection<Integer> resourceIds);

    /**
     * Admin status is passed in as a boolean, not read from a user.
     */
    Set<Cap> filterCapsByLicensingRole(boolean isAdmin, ILicensingRole licenseRole, Set<Cap> inputCaps);

    Set<Cap> getViewCapsIncludingVizqlCaps();

    boolean isUserProjectLeaderOrProjectOwner(Integer userId);

    Set<Cap> getCapabilitiesForVizViewing(ISession session, int viewId, boolean isWebAuthoring);

    /**
     * Takes an ICapability rather than a Cap, and answers for a single user, resource and
     * capability.
     */
    IEffectivePermission getEffectivePermission(int userId, int resourceId, IResource.Type resourceType, ICapability capability);
}
