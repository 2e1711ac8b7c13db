package com.elverel.domain.content.permissions;

import com.google.common.collect.Maps;
import com.elverel.core.configuration.ChangeOwnerSetting;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability.Cap;
import com.elverel.domain.authorization.IPermission.EffectivePermissionReason;
import com.elverel.domain.content.ContentAction;
import com.elverel.domain.content.IResource.Type;
import com.elverel.domain.content.Site;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.Datasource;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Maps each datasource content action to a checker that decides both whether the action is enabled
 * and whether a given user may perform it.
 */
@Component
public class DatasourceActionsPermissionsHelper extends BaseActionsPermissionsHelper {
    private final ConfigurationSupportService m_configurationSupportService;
    
    @Autowired
    public DatasourceActionsPermissionsHelper(IAuthorizationService authorizationService,
            ISiteService siteService,
            ConfigurationSupportService configurationSupportService){
        super(authorizationService);
        m_configurationSupportService = configurationSupportService;
    }
    /**
     * Stays null until the container runs initializeActionPermissionCheckers, so every public
     * method needs that to have run first.
     */
    private Map<ContentAction,IDatasourceActionPermissionsCheck> m_actionPermissionCheckers = null;

    @PostConstruct
    public void initializeActionPermissionCheckers(){
        m_actionPermissionCheckers = Maps.newHashMap();
        // TOGGLE_DISPLAY_TABS below reuses change_permissions, so changing that capability affects
        // both actions.
        m_actionPermissionCheckers.put(ContentAction.DELETE, new DatasourceCapabilityChecks(Arrays.asList(Cap.delete)));
        m_actionPermissionCheckers.put(ContentAction.DOWNLOAD, new DatasourceCapabilityChecks(Arrays.asList(Cap.export_xml)));   
        m_actionPermissionCheckers.put(ContentAction.CHANGE_PERMISSIONS, new DatasourceCapabilityChecks(Arrays.asList(Cap.change_permissions)));
        m_actionPermissionCheckers.put(ContentAction.CHANGE_OWNER, new DatasourceSetOwnerCheck());
        // Tagging needs read on the datasource plus a licensing role that allows add_tag.
        m_actionPermissionCheckers.put(ContentAction.ADD_REMOVE_TAGS,new DatasourceTaggingActionCheck(Arrays.asList(Cap.read)));  
        m_actionPermissionCheckers.put(ContentAction.TOGGLE_DISPLAY_TABS,new DatasourceCapabilityChecks(Arrays.asList(Cap.change_permissions)));
        m_actionPermissionCheckers.put(ContentAction.CHANGE_DESCRIPTION,new DatasourceCapabilityChecks(Arrays.asList(Cap.write)));
        m_actionPermissionCheckers.put(ContentAction.LAUNCH_WEB_AUTHORING,new DatasourceLaunchWebAuthoringCheck(Arrays.asList(Cap.connect)));
        m_actionPermissionCheckers.put(ContentAction.CHANGE_PROJECT,new DatasourceSetProjectCheck());
        m_actionPermissionCheckers.put(ContentAction.REFRESH_EXTRACT, new DatasourceRefreshExtractCheck());
        
        }
    /**
     * Whether the given action is enabled. An action that has no registered checker
     * is not supported and fails instead of being reported as disabled.
     */
    public boolean isActionEnabled(ContentAction action) {
        // An action with no registered checker throws a NullPointerException here. CHANGE_NAME,
        // for example, is not registered for datasources.
        return m_actionPermissionCheckers.get(action).isEnabled();
    }
    
    /**
     * Checks if the user, based on the permissions and the configuration settings, can perform the given action,
     * on the given datasource
     */
    public boolean canPerformAction(ContentAction action, IAuthenticatedUser user, Datasource datasource) {
        
        // If the service process user, return true, because the service user has access to everything
        if (user.isServiceProcessUser()) {
            return true;
        }
        
        // Capabilities are looked up only after the service process user shortcut, so that user
        // never costs an authorization query.
        Map<Cap, EffectivePermissionReason> capabilitiesMap = getUserCapabilities(user, datasource.getId(),Type.DATASOURCE);
        ISite site = Site.getISite(datasource.getSite());
        // Unlike getActionsMap, this does not consult isEnabled. A disabled action such as
        // CHANGE_OWNER can still be reported as allowed here.
        return m_actionPermissionCheckers.get(action).isAllowed(user, capabilitiesMap, datasource, site);
    }

    
    /**
     * No service process user shortcut here, so that user gets whatever its capabilities give.
     * Each entry requires enabled and allowed, and the && skips the permission check for disabled
     * actions.
     */
    public Map<ContentAction, Boolean> getActionsMap(IAuthenticatedUser user, Datasource datasource){
        Map<Cap, EffectivePermissionReason> capabilitiesMap = getUserCapabilities(user, datasource.getId(),Type.DATASOURCE);
        //use the item, and the capability object to get back if the user can perform particular actions
        Map<ContentAction, Boolean> actions = Maps.newHashMap();
        ISite site = Site.getISite(datasource.getSite());   
        for(Entry<ContentAction,IDatasourceActionPermissionsCheck> entry: m_actionPermissionCheckers.entrySet()){
            actions.put(entry.getKey(),  entry.getValue().isEnabled() && entry.getValue().isAllowed(user, capabilitiesMap, datasource, site));
        }
        return actions;
    }

    /**
     * Returns every registered action as false, with the same keys as getActionsMap.
     */
    public Map<ContentAction, Boolean> getNoPermissionActionsMap(){
        Map<ContentAction,Boolean> actions = Maps.newHashMap();
        for(ContentAction entry: m_actionPermissionCheckers.keySet()){
            actions.put(entry,  false);
        }
        return actions;
    }

    
    interface IDatasourceActionPermissionsCheck {
        boolean isEnabled();
        boolean isAllowed(IAuthenticatedUser user,Map<Cap, EffectivePermissionReason>  capMap,Datasource datasource,ISite site);
    }
    
    /**
     * Passes when every listed capability is allowed. The user, datasource and site are ignored.
     */
    class DatasourceCapabilityChecks extends CapabilityChecks implements IDatasourceActionPermissionsCheck {
        
        public DatasourceCapabilityChecks(List<Cap> capabilities){
            super(capabilities);
        }
        @Override
        public boolean isAllowed(IAuthenticatedUser user,Map<Cap, EffectivePermissionReason>  capMap,Datasource datasource,ISite site){
            
            return isAllowed(capMap);
        }
        @Override
        public boolean isEnabled() {
            return true;
        }
    }
    
    class DatasourceTaggingActionCheck extends CapabilityChecks implements IDatasourceActionPermissionsCheck {
        
        public DatasourceTaggingActionCheck(List<Cap> capabilities){
            super(capabilities);
        }
        @Override
        public boolean isAllowed(IAuthenticatedUser user,Map<Cap, EffectivePermissionReason>  capMap,Datasource datasource,ISite site){
            
            if (     // does the user have the read permission?
                              isAllowed(capMap)     
                        // and is their licensing role one that allows this operation?   
                     &&   m_authorizationService.licensingRoleAllowsCapability(user.getUser().getLicensingRole(), Cap.add_tag) ) {
                return true;
            }
            else {
                return false;
            }
        }
        @Override
        public boolean isEnabled() {
            return true;
        }
    }

    
    class DatasourceLaunchWebAuthoringCheck extends CapabilityChecks implements IDatasourceActionPermissionsCheck {
        
        public DatasourceLaunchWebAuthoringCheck(List<Cap> capabilities){
            super(capabilities);
        }
        @Override
        public boolean isAllowed(IAuthenticatedUser user,Map<Cap, EffectivePermissionReason>  capMap,Datasource datasource,ISite site){
            
            // All four conditions must hold. Short-circuiting means the capability map is only
            // read for connectable, non-hierarchical datasources on sites with authoring enabled.
            if (     // is this datasource connectable?
                     datasource.getConnectable() 
                      // is this datasource hierarchical?
                 &&   !datasource.getIsHierarchical() 
                     // is authoring enabled
                 && site.isAuthoringEnabled()
                     // does the user have the connect permission
                 && isAllowed(capMap)     ) {
                return true;
            }
            else {
                return false;
            }
        }
        @Override
        public boolean isEnabled() {
            return true;
        }
    }
    
    
    
/**
 * Moving a datasource to another project needs an admin, or a user who owns both the datasource
 * and its project. Owning only one of them is not enough.
 */
class DatasourceSetProjectCheck implements IDatasourceActionPermissionsCheck {
        
        @Override
        public boolean isAllowed(IAuthenticatedUser user,Map<Cap, EffectivePermissionReason>  capMap,Datasource datasource,ISite site){
            
            int ownerId = datasource.getOwner().getId();  
            int projectOwnerId = datasource.getProject().getOwner().getId();
            boolean isAdmin = (user.isContentAdmin() || user.isSystemAdmin());  
            boolean isOwnerOfResource = ((ownerId == user.getUserId()) ? true : false);
            boolean isOwnerOfProject = ((projectOwnerId == user.getUserId()) ? true : false);
            boolean isOwner = isOwnerOfResource && isOwnerOfProject;

            if (   // is the user an admin, or owner of both the resource and its project
                  (!isOwner && !isAdmin)) 
            {
                  
                return false;
            } else {
                return true;
            }
        }

        @Override
        public boolean isEnabled() {
            return true;
        }
    }
    
    /**
     * Enabled unless the change owner setting is NotEnabled. The decision itself is shared with
     * the other resource types through SetOwnerCheck.
     */
    class DatasourceSetOwnerCheck extends SetOwnerCheck implements IDatasourceActionPermissionsCheck {
                    
        @Override
        public boolean isEnabled() {
            // If the setting is on either the 'Admins Only' or 'Admins and Owners', then we'll let the user perform this action
            // Otherwise, if the setting is "None"
            if (m_configurationSupportService.getChangeOwnerSetting() != ChangeOwnerSetting.NotEnabled){
                return true;
            }
            return false;
        }
        @Override
        public boolean isAllowed(IAuthenticatedUser user,Map<Cap, EffectivePermissionReason>  capMap,Datasource datasource,ISite site){   
            int ownerId = datasource.getOwner().getId();
            int projectOwnerId = datasource.getProject().getOwner().getId();
            
            // Reads the setting again rather than reusing the value isEnabled saw, so a setting
            // change between the two calls takes effect.
            return isAllowed(user, ownerId, projectOwnerId, m_configurationSupportService.getChangeOwnerSetting());
        }
    }
  

    class DatasourceRefreshExtractCheck implements IDatasourceActionPermissionsCheck {

        /**
         * Refreshing the extract for a datasource is currently always enabled.
         * 
         */
        @Override
        public boolean isEnabled() {
            return true;
        }

        /**
         * Whether or not the user is allowed to perform the action of 
         * refreshing the datasource extract.  Only admins, the resource
         * owner, the owner of the resource's project, or a project leader
         * of that project is allowed to do this
         */
        @Override
        public boolean isAllowed(IAuthenticatedUser user,Map<Cap, EffectivePermissionReason>  capMap,Datasource datasource,ISite site){
            // Capabilities are not consulted. Only ownership, project leadership or admin status
            // count.
            m_logger.debug("Checking user to see if they have Refresh Extract permissions on the workbook");
            
            return checkAdminOwnerOrProjectLeader(user, datasource.getOwner().getId(), 
                    datasource.getProject().getOwner().getId(), datasource.getProject().getId());
            
        }
    
    }
}
