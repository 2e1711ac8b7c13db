package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.domain.authorization.ExplicitPermission;
import com.elverel.domain.authorization.IEffectivePermission;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.authorization.IPermissionTemplate;
import com.elverel.model.workgroup.IAuthorizable;
import com.elverel.model.workgroup.Permission;
import com.elverel.model.workgroup.Project;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Reads and writes explicit permissions and answers capability checks for users.
 */
public interface IPermissionDao extends IBaseDao<Permission>
{
   /**
    * Permissions granted to the users in userIdsToOmit are left out; group permissions are all returned.
    */
   public List<Permission> fetchAllPermissionsForAuthorizable(IAuthorizable authorizable, Collection<Integer> userIdsToOmit);

   /**
    * Same as above for many authorizables of one type in a single query.
    */
   public List<Permission> fetchAllPermissionsForAuthorizables(IPermission.AuthorizableType authorizableType, Collection<Integer> authorizableIds, Collection<Integer> userIdsToOmit);

   /**
    * Copies permissions from one resource to another.
    */
   public void copyPermissions(IAuthorizable destination, IAuthorizable source);

   /**
    * Copies the project's permissions onto the authorizable, leaving out the one that allows the
    * write capability to the All Users group.
    */
   public void copyProjectPermissionsExceptAllUsersWrite(IAuthorizable authorizable, Project source, Integer writeCapabilityId, Integer allUsersGroupId);

   /**
    * Set a resource's explicit permissions to be the same as the permissions specified in its parent project's template. If the template
    * is not available, default to the site's template.
    *
    * @param templateType - the template's type
    * @param authorizable - the resource to set from the template
    * @param project - the specific authorizable's project that will be the source of the permission template
    */
   public void setAuthorizablePermissionsFromTemplate(IPermissionTemplate.TemplateType templateType, IAuthorizable authorizable, Project project);

   /**
    * Removes all explicit permissions for the listed authorizables of one type.
    */
   public void deletePermissions(IPermission.AuthorizableType authorizableType, List<Integer> authorizableIds);

   /**
    * Deletes all permissions of a given GranteeType of a given GranteeId. As of this writing,
    * this is used when a Role and Group combination is deleted, which deletes all permissions
    * granted to users in that combination of Role and Group. This method should be used when a
    * User is deleted, which deletes all permissions granted to that User.
    *
    * @param granteeType
    * @param granteeId
    */
   public void deletePermissions(IPermission.GranteeType granteeType, int granteeId);

   /**
    * @return true if the specified user has the specified capability for the project, either via
    *         ownership or via capabilities set on the project.
    */
   public boolean doesUserHaveCapabilityForProject(Project project, Integer userId, Integer capabilityId);

   /**
    * @return true if the specified user has the specified capability for the project, either via
    *         ownership or via capabilities set on the project.
    */
   public boolean doesUserHaveCapabilityForProject(Integer projectId, Integer userId, Integer capabilityId);

   /**
    * @return true if the specified user is the leader of the project he or she owns.
    */
   public boolean isUserProjectLeaderOrProjectOwner(Integer userId);

   /**
    * @return true if the content is owned by the user, or the content's project is owned
    * by the user.  The function of this query is to allow the user to view the permissions of
    * the item via the project content permissions dialog, since he/you has ownership of the item
    * (this may be revoked at a project or item level).
    */
   public boolean doesUserOwnResourceInProject(int userId, int projectId);


   /**
    * @return true if a user has a capability for an authorizable within the given project, either
    * via ownership or via capabilities set on the content.
    */
   public boolean doesUserHaveCapabilityForAuthorizableInProject(IAuthorizable authorizable, Integer userId, Integer capabilityId, Project
      project);

   /**
    * For use with project-controlled permissions only: isProjectControlledPermissionsEnabled must be true.
    */
   public List<IEffectivePermission> fetchEffectivePermissionsForAllResourcesOfTypeInSite(Integer userId, Integer siteId,
                                                                                          IPermission.AuthorizableType authorizableType, Integer capabilityId, boolean isProjectControlledPermissionsEnabled);

   /**
    * Returns ids of resources of the type for which the user holds the capability. For use without
    * project-controlled permissions only: isProjectControlledPermissionsEnabled must be false.
    */
   public Set<Integer> fetchPermissibleResources(Integer userId, Integer siteId, IPermission.AuthorizableType authorizableType, Integer capabilityId, boolean isProjectControlledPermissionsEnabled);

   /**
    * With isProjectControlledPermissionsFlagEnabled set, project-controlled permissions are taken into account.
    */
   public List<IEffectivePermission> getEffectivePermissions(IPermission.AuthorizableType authorizableType,
                                                             List<Integer> userIds,
                                                             List<Integer> resourceIds, List<Integer> capabilityIds,
                                                             boolean isProjectControlledPermissionsFlagEnabled);

   /**
    * Removes only the listed permissions from the authorizable, leaving others in place.
    */
   public void deletePermissions(IAuthorizable authorizable, Set<ExplicitPermission> explicitPermissions);

   /**
    * Inserts the given explicit permissions for one authorizable.
    */
   void insertPermissions(IPermission.AuthorizableType authorizableType, int authorizableId, Set<ExplicitPermission> permissions);

   /**
    * Returns whether a permission was removed.
    */
   boolean deletePermissionForAuthorizable(IPermission.AuthorizableType authorizableType, int authorizableId, ExplicitPermission p);

   /**
    * Returns child content ids whose permissions differ from those of the container, for the given
    * capabilities.
    */
   public List<Integer> getContentIdsWithDifferentPermissionsFromContainer(IPermission.AuthorizableType containerType,
                                                                           int containerId,
                                                                           IPermission.AuthorizableType contentType,
                                                                           List<Integer> contentIds,
                                                                           List<Integer> capabilityIds);

   /**
    * Returns content ids whose permissions differ from the project template of the given type.
    */
   public List<Integer> getContentIdsWithDifferentPermissionsFromProjectTemplates(IPermissionTemplate.TemplateType templateType,
                                                                                  int projectId,
                                                                                  IPermission.AuthorizableType contentType,
                                                                                  List<Integer> contentIds,
                                                                                  List<Integer> capabilityIds);
}
