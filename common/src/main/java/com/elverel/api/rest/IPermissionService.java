package com.elverel.api.rest;

import com.google.common.collect.Maps;
import com.elverel.api.rest.viewmodels.GranteeViewModel;
import com.elverel.domain.authorization.ExplicitPermission;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.ResourceNotFoundException;
import com.elverel.domain.exception.InvalidCapabilityException;
import com.elverel.domain.exception.PermissionConflictException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A service for providing an additional layer of authorization for REST API requests.
 */
public interface IPermissionService {
    /**
     * Maps the capability labels used by the REST API to internal capability codes; each
     * constant's toString is its label.
     */
    public enum RestApiCapability {
        ADD_COMMENT("AddComment", ICapability.Cap.add_comment),
        CHANGE_HIERARCHY("ChangeHierarchy", ICapability.Cap.change_hierarchy),
        CHANGE_PERMISSIONS("ChangePermissions", ICapability.Cap.change_permissions),
        CONNECT("Connect", ICapability.Cap.connect),
        DELETE("Delete", ICapability.Cap.delete),
        EXPORT_DATA("ExportData", ICapability.Cap.export_data),
        EXPORT_IMAGE("ExportImage", ICapability.Cap.export_image),
        EXPORT_XML("ExportXml", ICapability.Cap.export_xml),
        FILTER("Filter", ICapability.Cap.filter),
        PROJECT_LEADER("ProjectLeader", ICapability.Cap.project_leader),
        READ("Read", ICapability.Cap.read),
        SHARE_VIEW("ShareView", ICapability.Cap.share_view),
        VIEW_COMMENTS("ViewComments", ICapability.Cap.view_comments),
        VUD("ViewUnderlyingData", ICapability.Cap.vud),
        WEB_AUTHORING("WebAuthoring", ICapability.Cap.web_authoring),
        WRITE("Write", ICapability.Cap.write);
        
        private final String m_label;
        private final ICapability.Cap m_capability;
        /**
         * Keyed by lowercased label, so lookups ignore case: "ViewUnderlyingData" and
         * "viewunderlyingdata" both give VUD, while the constant name "VUD" gives null.
         */
        private static final Map<String,RestApiCapability> STRING_TO_ENUM = Maps.newHashMap();
        
        static {
            for(RestApiCapability capability : values()) {
                STRING_TO_ENUM.put(capability.toString().toLowerCase(), capability);
            }
        }
        
        RestApiCapability(final String label, final ICapability.Cap capability) {
            m_label = label;
            m_capability = capability;
        }
        
        /**
         * Returns the REST label, not the constant name; the lookup map and fromString depend on
         * this.
         */
        @Override
        public String toString() {
            return m_label;
        }
        
        public ICapability.Cap getCapability() {
            return m_capability;
        }
        
        /**
         * Returns null for an unknown label; the argument must be non-null because it is
         * lowercased directly.
         */
        public static RestApiCapability fromString(final String capability){
            return STRING_TO_ENUM.get(capability.toLowerCase());
        }
        /**
         * Scans the constants in declaration order and returns the first whose code matches, or
         * null when no constant maps to it.
         */
        public static RestApiCapability fromCapability(final ICapability.Cap capability){
        	for(RestApiCapability restApiCapability : values()) {
                if(restApiCapability.getCapability() == capability) {
                	return restApiCapability;
                }
            }
        	return null;
        }
    }

    /**
     * This method returns a list of users and groups with permissions on the provided resource
     * 
     * @param currentUser - the user performing the action
     * @param resourceType - the resource type of the resource
     * @param resourceId - the id of the resource
     * @return A list of users and groups with permissions on a resource
     * @throws ResourceNotFoundException if the resource does not exist
     */
    List<GranteeViewModel> getGranteePermissionsForResource(final IAuthenticatedUser currentUser,
            final IResource.Type resourceType,
            final int resourceId) throws ResourceNotFoundException;

    /**
     * This method is used to grant the provided permissions on the provided resource
     * 
     * @param currentUser - the user performing the action
     * @param resourceType - the resource type of the resource
     * @param resourceId - the id of the resource
     * @param permissions - the set of permissions to be granted
     * @throws PermissionDeniedException if the current user does not have permission to perform this action
     * @throws ResourceNotFoundException if the resource does not exist
     * @throws InvalidCapabilityException if the set of permissions contains an invalid or incompatible capability
     */
    void addPermissionsForResource(final IAuthenticatedUser currentUser,
            final IResource.Type resourceType,
            final int resourceId,
            final Set<ExplicitPermission> permissions) throws PermissionDeniedException, ResourceNotFoundException, InvalidCapabilityException, PermissionConflictException;
    
    /**
     * This method is used to delete a provided permission on the provided resource
     * 
     * @param currentUser - the user performing the action
     * @param resourceType - the resource type of the resource
     * @param resourceId - the resource ID of the resource
     * @param permission - the permission to be removed
     * @return boolean indicating whether the permission was found and removed or not
     * @throws PermissionDeniedException if the current user does not have permission to perform this action
     * @throws ResourceNotFoundException if the resource does not exist
     */
    boolean deletePermissionForResource(final IAuthenticatedUser currentUser, 
            final IResource.Type resourceType, 
            final int resourceId,
            final ExplicitPermission permission) throws PermissionDeniedException, ResourceNotFoundException;

    /**
     * Takes the grantee type along with the mode string when resolving an explicit permission
     * mode.
     */
    IPermission.ExplicitPermissionMode getPermissionFromStringAndGranteeType(final String permissionMode, final IPermission.GranteeType granteeType);
}
