package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.domain.authorization.ExplicitPermission;
import com.elverel.domain.authorization.IEffectivePermission;
import com.elverel.domain.authorization.IPermissionTemplate;
import com.elverel.model.workgroup.PermissionTemplate;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * The interface to PermissionTemplateDAO retrieve ProjectContentPermissionTemplate domain objects from the persistence system.
 *
 */
public interface IPermissionTemplateDao extends IBaseDao<PermissionTemplate>
{
   /**
    * Retrieve PermissionTemplates for a collection of projects
    *
    * @param templateType - the type of resource that the templates will apply to
    * @param projectIds - the projects to retrieve templates for
    * @param excludedUserIds - the users whose templates are left out; group templates are all returned
    * @return a list of PermissionTemplates
    */
   List<PermissionTemplate> fetchPermissionTemplates(IPermissionTemplate.TemplateType templateType, Collection<Integer> projectIds,
                                                     Collection<Integer> excludedUserIds);

   /**
    * Delete permission templates from a project.
    *
    * @param templateType - the templates to be deleted apply to all content of this type
    * @param projectId - the project for which permission templates will be deleted (recursively)
    * @param permissions - the permissions to delete, or NULL to indicate ALL
    */
   void deletePermissionTemplates(IPermissionTemplate.TemplateType templateType,
                                  int projectId,
                                  Set<ExplicitPermission> permissions);


   /**
    * Deletes all permission templates from a given project
    *
    * @param projectId   The project for which permission templates will be deleted
    */
   void deleteAllPermissionTemplatesForProject(int projectId);

   /**
    * TODO: This stored procedure has the exact same signature as permissiondao.insertPermissions,
    * except for the templateType param. Should look into merging these by making permission template
    * an authorizable type
    *
    * Helper function to add or update permission templates for this project.
    *
    * @param templateType - the type of content the template applies to
    * @param projectId - the project to add the permissions for
    * @param permissions - the permissions to add/update
    */
   public void insertPermissionTemplates(IPermissionTemplate.TemplateType templateType, int projectId, Set<ExplicitPermission> permissions);

   /**
    * Get the effective permissions for the specified users, projects and capabilities. The result is
    * specific to the grantee. For example, if the effective permissions result row has '1' for GranteeType
    * and '2' for GranteeId, that means Group 2's result. A role of 1 means it is explicit. A role of 3 means
    * it is negative.
    *
    * @param templateType - the type of resource
    * @param userIds - the user IDs we want to get effective permissions for
    * @param projectIds - the project IDs we want to get effective permissions for
    * @param capabilityIds - the capability IDs we want to get effective permissions for
    * @return the effective permissions for the specified users
    */
   List<IEffectivePermission> getEffectivePermissionTemplates(IPermissionTemplate.TemplateType templateType,
                                                              List<Integer> userIds, List<Integer> projectIds,
                                                              List<Integer> capabilityIds);
}
