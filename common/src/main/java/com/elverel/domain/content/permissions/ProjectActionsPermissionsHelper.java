/*
 * Maps each supported project action to a checker that decides, for one user and project, whether
 * the action is allowed and whether it is enabled at all. initializeActionPermissionCheckers fills
 * the shared checker map after construction, and every query method depends on it having run.
 * canPerformAction loads the user's capabilities for the project through the inherited
 * getUserCapabilities and hands them to that action's checker. getActionsMap does the same for
 * every registered action at once.
 */
package com.elverel.domain.content.permissions;

import com.google.common.collect.Maps;
import com.elverel.core.configuration.ChangeOwnerSetting;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability.Cap;
import com.elverel.domain.authorization.IPermission.EffectivePermissionReason;
import com.elverel.domain.content.ContentAction;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IResource.Type;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.Project;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProjectActionsPermissionsHelper extends BaseActionsPermissionsHelper  {
    private final ConfigurationSupportService m_configurationSupportService;
    
    @Autowired
    public ProjectActionsPermissionsHelper(ConfigurationSupportService configurationSupportService,IAuthorizationService authorizationService){
        super(authorizationService);
        m_configurationSupportService = configurationSupportService;
    }
    
    /**
     * Only the five actions put in initializeActionPermissionCheckers are keys, so any other
     * action makes get return null and the lookups below throw NullPointerException.
     */
    private Map<ContentAction,IProjectActionPermissionsCheck> m_actionPermissionCheckers = Maps.newHashMap();
    
    @PostConstruct
    public void initializeActionPermissionCheckers(){
        m_actionPermissionCheckers.put(ContentAction.DELETE,  new ProjectDeleteCheck());
        m_actionPermissionCheckers.put(ContentAction.CHANGE_PERMISSIONS,  new ProjectSetPermissionsChecks());
        m_actionPermissionCheckers.put(ContentAction.CHANGE_OWNER,  new ProjectSetOwnerCheck());
        m_actionPermissionCheckers.put(ContentAction.CHANGE_DESCRIPTION,  new ProjectSetDescriptionCheck(Arrays.asList(Cap.project_leader)));
        m_actionPermissionCheckers.put(ContentAction.CHANGE_NAME,  new ProjectSetNameCheck(Arrays.asList(Cap.project_leader)));
    
    }
    /**
     * The service process user gets true before any capability lookup. This checks permission
     * only, not whether the action is enabled, so callers that need both must also call
     * isActionEnabled.
     */
    public boolean canPerformAction(ContentAction action, IAuthenticatedUser user, Project project){
        // If the service process user, return true, because the service user has access to everything
        if (user.isServiceProcessUser()) {
            return true;
        }
        
        Map<Cap, EffectivePermissionReason> capabilitiesMap = getUserCapabilities(user, project.getId(),Type.PROJECT);
        return canPerformAction(action, user, capabilitiesMap,project);
    }
    
    private boolean canPerformAction(ContentAction action, IAuthenticatedUser user,Map<Cap, EffectivePermissionReason> capMap, Project project) {
        return m_actionPermissionCheckers.get(action).isAllowed(user, capMap, project);
    }
    
    /**
     * Enabled depends on the action and project, not the user; for example DELETE and CHANGE_NAME
     * are disabled for the default project.
     */
    public boolean isActionEnabled(ContentAction action, Project project){
        return m_actionPermissionCheckers.get(action).isEnabled(project);
    }
    
    /**
     * Builds one entry per registered action, true only when its checker both allows and enables
     * it. There is no service process user shortcut here, so that user goes through the same
     * checks.
     */
    public Map<ContentAction, Boolean> getActionsMap(IAuthenticatedUser user, Project project){
        Map<Cap, EffectivePermissionReason> capabilitiesMap = getUserCapabilities(user, project.getId(),Type.PROJECT);
     
        Map<ContentAction, Boolean> actions = Maps.newHashMap();
        for(Entry<ContentAction,IProjectActionPermissionsCheck> entry: m_actionPermissionCheckers.entrySet()){
            // isAllowed runs first and && short-circuits, so isEnabled is only consulted for
            // allowed actions.
            actions.put(entry.getKey(),  entry.getValue().isAllowed(user, capabilitiesMap, project) && entry.getValue().isEnabled(project));
        }
        return actions;

    }
    
    /**
     * Declared inside the class, this interface shadows the package-level type of the same name,
     * so the checkers here implement the single-argument isEnabled(Project).
     */
    interface IProjectActionPermissionsCheck {
        boolean isAllowed(IAuthenticatedUser user, Map<Cap, EffectivePermissionReason> capMap, Project project);
        boolean isEnabled(Project project);
    }
    
    class ProjectSetPermissionsChecks implements IProjectActionPermissionsCheck {
        @Override
        public boolean isEnabled(Project project) {
            return true;
        }
        @Override
        public boolean isAllowed(IAuthenticatedUser user, Map<Cap, EffectivePermissionReason> capabilitiesMap,Project project) {
            // Ignores the capability map and defers entirely to the authorization service, passing
            // the project's owner id and project id.
            return m_authorizationService.isAdminOrProjectOwnerOrProjectLeader(user, project.getOwner().getId(), project.getId());
        }
    }
    
    class ProjectDeleteCheck implements IProjectActionPermissionsCheck {
        @Override
        public boolean isAllowed(IAuthenticatedUser user,
                Map<Cap, EffectivePermissionReason> capMap,
                Project projectModel) {
            IProject project = new com.elverel.domain.content.Project(projectModel);
            
            // Only admins or the owners are allowed to delete a project
            // But the default project can not be deleted
            if ((!user.isContentAdmin() && !user.isSystemAdmin() 
                    && user.getUserId() != projectModel.getOwner().getId())
                        || project.isDefaultProject()) {
                // Reached when the user is not a content admin, system admin or owner, or when the
                // project is the default one; the owner of the default project still gets false.
                return false;
            } else {
                return true;
            }
        }

        @Override
        public boolean isEnabled(Project projectModel) {
            IProject project = new com.elverel.domain.content.Project(projectModel);
            return !project.isDefaultProject();
        }
    }
    
    class ProjectSetOwnerCheck implements IProjectActionPermissionsCheck {
                    
        /**
         * Enabled for any change owner setting other than NotEnabled.
         */
        @Override
        public boolean isEnabled(Project project) {
            // If the setting is on either the 'Admins Only' or 'Admins and Owners', then we'll let the user perform this action
            // Otherwise, if the setting is "None"
            if (m_configurationSupportService.getChangeOwnerSetting() != ChangeOwnerSetting.NotEnabled){
                return true;
            }
            return false;
        }
        
        @Override
        public boolean isAllowed(IAuthenticatedUser user,Map<Cap, EffectivePermissionReason>  capMap,Project project){ 

            ChangeOwnerSetting setOwnerSetting = m_configurationSupportService.getChangeOwnerSetting();
            
            // Only admins or owners are allowed if the setting is 'Admins and Owners'
            // Only Admins are allowed if the setting is "Admins Only"

            boolean isAdmin = (user.isContentAdmin() || user.isSystemAdmin());  
            boolean isOwner = (project.getOwner().getId() == user.getUserId()) ? true : false;
            
            // Admins pass under any setting other than NotEnabled; an owner who is not an admin
            // passes only under AdminsAndOwners.
            if (setOwnerSetting != ChangeOwnerSetting.NotEnabled && isAdmin) {
                return true;
            } else if (setOwnerSetting == ChangeOwnerSetting.AdminsAndOwners && isOwner) {
                return true;
            }
            
            return false;
        }
    }
    
    class ProjectSetDescriptionCheck extends CapabilityChecks implements IProjectActionPermissionsCheck {
        
        public ProjectSetDescriptionCheck(List<Cap> capabilities){
            super(capabilities);
        }
        
        @Override
        public boolean isAllowed(IAuthenticatedUser user,Map<Cap, EffectivePermissionReason>  capMap,Project project){
            // Denies only when all three fail: not a content admin, not the owner, and not holding
            // every listed capability, here project_leader. A system admin who is not a content
            // admin needs ownership or the capability.
            if ( !user.isContentAdmin() 
                  && user.getUserId() != project.getOwner().getId().intValue()
                  && !isAllowed(capMap) )
                {
                return false;
            } else {
                return true;
            }
        }

        @Override
        public boolean isEnabled(Project project) {
            return true;
        }
    }
    
    /**
     * Inherits the description check's isAllowed unchanged; only isEnabled differs.
     */
    class ProjectSetNameCheck extends ProjectSetDescriptionCheck implements IProjectActionPermissionsCheck {
        public ProjectSetNameCheck(List<Cap> capabilities){
            super(capabilities);
        }

        /**
         * A user may be allowed on the default project yet getActionsMap reports false, because
         * the action is disabled there.
         */
        @Override
        public boolean isEnabled(Project projectModel) {
            IProject project = new com.elverel.domain.content.Project(projectModel);

            // The default project's name cannot be changed
            return !project.isDefaultProject();
        }
    }
    
}
