package com.elverel.domain.content.permissions;

import com.elverel.core.configuration.ChangeOwnerSetting;
import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Decides whether a user may change the owner of a resource, based on
 * the change owner setting and on whether the user is an admin or
 * the owner of the resource or of its project
 */
public class SetOwnerCheck {
    
    
    /**
     * Returns false for a null or NotEnabled setting. Admins pass under any other setting. Owners
     * pass only under AdminsAndOwners.
     */
    protected boolean isAllowed(IAuthenticatedUser user, int ownerId, int projectOwnerId,ChangeOwnerSetting configSetting){
        // Only admins are allowed if the setting is "Admins Only"
        // Only admins or owners are allowed if the setting is 'Admins and Owners'

        boolean isAdmin = (user.isContentAdmin() || user.isSystemAdmin());  
        boolean isOwnerOfResource = ((ownerId == user.getUserId()) ? true : false);
        boolean isOwnerOfProject = ((projectOwnerId == user.getUserId()) ? true : false);
        // Owning either the resource or its project is enough. For example, a project owner can
        // reassign a datasource owned by someone else.
        boolean isOwner = isOwnerOfResource || isOwnerOfProject;
        
        // The explicit null test keeps a missing setting from letting admins through.
        if (configSetting != null && configSetting != ChangeOwnerSetting.NotEnabled && isAdmin) {
            return true;
        } else if (configSetting == ChangeOwnerSetting.AdminsAndOwners && isOwner) {
            return true;
        } 
            
        return false;
    }

}
