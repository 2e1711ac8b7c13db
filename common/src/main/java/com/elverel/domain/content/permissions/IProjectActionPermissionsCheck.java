/*
 * Contract for one project action check: isAllowed judges the user against the capability map and
 * project, while isEnabled judges from configuration and project alone whether the action is
 * offered.
 */
package com.elverel.domain.content.permissions;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.domain.authorization.ICapability.Cap;
import com.elverel.domain.authorization.IPermission.EffectivePermissionReason;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.Project;

import java.util.Map;

public interface IProjectActionPermissionsCheck {
    boolean isAllowed(IAuthenticatedUser user, Map<Cap, EffectivePermissionReason> capMap, Project project);
    boolean isEnabled(ConfigurationSupportService configurationSupportService, Project project);
}
