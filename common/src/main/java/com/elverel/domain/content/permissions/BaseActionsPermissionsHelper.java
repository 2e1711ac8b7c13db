package com.elverel.domain.content.permissions;

import com.google.common.collect.Lists;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability.Cap;
import com.elverel.domain.authorization.IPermission.EffectivePermissionReason;
import com.elverel.domain.content.IResource.Type;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base for the per-resource action helpers. Subclasses map each content action to a checker and
 * share the capability lookup and the admin, owner or project leader test.
 */
public abstract class BaseActionsPermissionsHelper {
    protected final Log m_logger = LogFactory.getLog(BaseActionsPermissionsHelper.class);
    protected IAuthorizationService m_authorizationService;
    
    protected BaseActionsPermissionsHelper(IAuthorizationService authorizationService){
        m_authorizationService = authorizationService;
    }
    /**
     * Asks the authorization service about a one-element list and picks the entry for that id. The
     * result is null when the service returns no entry for the resource.
     */
    protected Map<Cap, EffectivePermissionReason> getUserCapabilities(IAuthenticatedUser user, int resourceId, Type resourceType){
        List<Integer> resourceIds = Lists.newArrayList(resourceId);
        Map<Integer,Map<Cap, EffectivePermissionReason>> userCapabilities = m_authorizationService.getUserCapabilitiesForResources(user, resourceType, resourceIds);
        return userCapabilities.get(resourceId);
    }
    
    /**
     * Checks to see if the current user is an admin, the owner of the resource, the owner of the
     * resource's project, or a project leader of that project
     * @param user the user to check
     * @param resourceOwnerId the id of the resource's owner
     * @param projectOwnerId the id of the project's owner
     * @param projectId the id of the resource's project
     */
    protected boolean checkAdminOwnerOrProjectLeader(IAuthenticatedUser user, int resourceOwnerId, 
            int projectOwnerId, int projectId) {
        
        // The user id is read once and compared with both owner ids and used for the project
        // leader lookup.
        int userId = user.getUserId();
        
        // If they're an admin, then we know they have access
        if(isContentAdminOrSystemAdmin(user)) {
            m_logger.debug("User " + user.getName() + " is an admin");
            return true;
        } else if(userId == resourceOwnerId) {
            m_logger.debug("User " + user.getName() + " is the owner of the resource.");
            return true;
        } else if(userId == projectOwnerId) {
            m_logger.debug("User " + user.getName() + " is the owner of the resource's project.");
            return true;
        } else if(m_authorizationService.userIsProjectLeaderOfProject(userId, projectId)) {
            m_logger.debug("User " + user.getName() + " is a project leader of the resource's project.");
            return true;
        }
        
        // Logged at info rather than debug, so each denial shows up in normal logs.
        m_logger.info("User " + user.getName() + " is not an owner of the resource, the resource's project,"
                +" or a project leader of the project with id " + projectId);
        return false;
    }
    private boolean isContentAdminOrSystemAdmin(IAuthenticatedUser user){
        return (user.isContentAdmin() || user.isSystemAdmin())?true:false;
    }
}
