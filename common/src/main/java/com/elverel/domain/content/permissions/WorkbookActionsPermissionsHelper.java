/*
 * Decides which content actions an authenticated user may perform on a workbook, and whether each
 * action is switched on at all. Each action maps to a checker registered after Spring injection.
 * Each checker answers isEnabled, which does not depend on the user, and isAllowed, which receives
 * the user's capabilities on the workbook and the workbook's site. canPerformAction consults only
 * isAllowed, while getActionsMap requires both. Several checkers look beyond the capability map:
 * at the change-owner setting, write access on the workbook's project, the licensing role, the
 * site's authoring switch, or whether the user is an admin, owner or project leader.
 */
package com.elverel.domain.content.permissions;

import com.google.common.collect.Lists;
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
import com.elverel.model.workgroup.Workbook;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Holds the logic for which action each user can perform on each workbook
 */
@Component
public class WorkbookActionsPermissionsHelper extends BaseActionsPermissionsHelper {
    /**
     * Supplies the change-owner setting, which WorkbookSetOwnerCheck reads each time it runs
     * rather than storing it here.
     */
    private final ConfigurationSupportService m_configurationSupportService;

    @Autowired
    public WorkbookActionsPermissionsHelper(IAuthorizationService authorizationService,
            ISiteService siteService,
            ConfigurationSupportService configurationSupportService) {
        super(authorizationService);
        m_configurationSupportService = configurationSupportService;
    }

    /**
     * Maps each action to its checker and is filled in initializeActionPermissionCheckers. An
     * action without an entry cannot be checked.
     */
    private Map<ContentAction, IWorkbookActionPermissionsCheck> m_actionPermissionCheckers = Maps.newHashMap();

    @PostConstruct
    public void initializeActionPermissionCheckers() {
        m_actionPermissionCheckers.put(ContentAction.DELETE, new WorkbookCapabilityChecks(Arrays.asList(Cap.delete)));
        // Downloading a workbook is gated on the export_xml capability.
        m_actionPermissionCheckers.put(ContentAction.DOWNLOAD, new WorkbookCapabilityChecks(Arrays.asList(Cap.export_xml)));
        m_actionPermissionCheckers.put(ContentAction.CHANGE_PERMISSIONS, new WorkbookCapabilityChecks(Arrays.asList(Cap.change_permissions)));
        m_actionPermissionCheckers.put(ContentAction.CHANGE_OWNER, new WorkbookSetOwnerCheck());
        m_actionPermissionCheckers.put(ContentAction.CHANGE_PROJECT, new WorkbookSetProjectCheck());
        m_actionPermissionCheckers.put(ContentAction.ADD_REMOVE_TAGS, new WorkbookTaggingActionCheck(Arrays.asList(Cap.read)));
        // Toggling display tabs needs the same capability as changing permissions.
        m_actionPermissionCheckers.put(ContentAction.TOGGLE_DISPLAY_TABS, new WorkbookCapabilityChecks(Arrays.asList(Cap.change_permissions)));
        m_actionPermissionCheckers.put(ContentAction.CHANGE_DESCRIPTION, new WorkbookCapabilityChecks(Arrays.asList(Cap.write)));
        m_actionPermissionCheckers.put(ContentAction.CHANGE_NAME, new WorkbookCapabilityChecks(Arrays.asList(Cap.write)));
        m_actionPermissionCheckers.put(ContentAction.LAUNCH_WEB_AUTHORING, new WorkbookLaunchWebAuthoringCheck(Arrays.asList(Cap.web_authoring)));
        m_actionPermissionCheckers.put(ContentAction.REFRESH_EXTRACT, new WorkbookRefreshExtractCheck());
    }

    /**
     * Returns true if the action is enabled, even if the authenticated user isn't allowed to do it.
     */
    public boolean isActionEnabled(final ContentAction action) {
        // Looks only at configuration and never at a user. It throws NullPointerException for an
        // action that was not registered.
        return m_actionPermissionCheckers.get(action).isEnabled();
    }

    public boolean canPerformAction(
            final ContentAction action,
            final IAuthenticatedUser user,
            final Workbook workbook) {
        // service process can perform any action
        if (user.isServiceProcessUser()) {
            return true;
        }

        final Map<Cap, EffectivePermissionReason> capabilitiesMap =
                getUserCapabilities(user, workbook.getId(), Type.WORKBOOK);

        // The site is derived from the workbook itself rather than looked up through ISiteService.
        ISite site = Site.getISite(workbook.getSite());
        return m_actionPermissionCheckers.get(action).isAllowed(user, capabilitiesMap, workbook, site);
    }

    /** Method that helpfully tells you which of all possible actions you can do on this workbook. */
    public Map<ContentAction, Boolean> getActionsMap(final IAuthenticatedUser user, final Workbook workbook) {
        final Map<Cap, EffectivePermissionReason> capabilitiesMap =
                getUserCapabilities(user, workbook.getId(), Type.WORKBOOK);

        Map<ContentAction, Boolean> actions = Maps.newHashMap();
        ISite site = Site.getISite(workbook.getSite());
        for(Entry<ContentAction, IWorkbookActionPermissionsCheck> entry : m_actionPermissionCheckers.entrySet()) {
            actions.put(entry.getKey(),
                    entry.getValue().isEnabled() && entry.getValue().isAllowed(user, capabilitiesMap, workbook, site));
        }
        return actions;
    }

    class WorkbookCapabilityChecks extends CapabilityChecks implements IWorkbookActionPermissionsCheck {
        public WorkbookCapabilityChecks(List<Cap> capabilities) {
            super(capabilities);
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public boolean isAllowed(IAuthenticatedUser user,
                Map<Cap, EffectivePermissionReason> capabilitiesMap,
                Workbook workbook,
                ISite site) {
            return isAllowed(capabilitiesMap);
        }
    }

    /**
     * Hands the decision to the inherited SetOwnerCheck rule. It passes the workbook owner's id,
     * the id of the project owner and the current change-owner setting.
     */
    class WorkbookSetOwnerCheck extends SetOwnerCheck implements IWorkbookActionPermissionsCheck {
        @Override
        public boolean isEnabled() {
            // Enabled for every ChangeOwnerSetting value except NotEnabled.
            return m_configurationSupportService.getChangeOwnerSetting() != ChangeOwnerSetting.NotEnabled;
        }

        @Override
        public boolean isAllowed(IAuthenticatedUser user, Map<Cap, EffectivePermissionReason> capMap, Workbook workbook, ISite site) {
            int ownerId = workbook.getOwner().getId();
            int projectOwnerId = workbook.getProject().getOwner().getId();

            return isAllowed(user, ownerId, projectOwnerId,
                    m_configurationSupportService.getChangeOwnerSetting());
        }

    }

    class WorkbookSetProjectCheck implements IWorkbookActionPermissionsCheck {
        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public boolean isAllowed(IAuthenticatedUser user, Map<Cap, EffectivePermissionReason> capMap, Workbook workbook, ISite site) {
            // First gate: the user must hold the write capability on the workbook's current
            // project. This is checked through the authorization service using the capability's
            // numeric id.
            boolean userHasWorkbookProjectCapabilities = m_authorizationService.userHasCapabilityForResources(
                    user.getUserId(),
                    com.elverel.domain.content.IResource.Type.PROJECT,
                    Lists.newArrayList(workbook.getProject().getId()),
                    m_authorizationService.getCapability(Cap.write).getId());
            if (!userHasWorkbookProjectCapabilities) {
                return false;
            }
            // Second gate: reads change_hierarchy from the workbook capability map, which is
            // expected to contain an entry for that key.
            return capMap.get(Cap.change_hierarchy).isAllowed();
        }
    }

    class WorkbookTaggingActionCheck extends CapabilityChecks implements IWorkbookActionPermissionsCheck {
        public WorkbookTaggingActionCheck(List<Cap> capabilities) {
            super(capabilities);
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public boolean isAllowed(IAuthenticatedUser user,
                Map<Cap, EffectivePermissionReason> capMap,
                Workbook workbook,
                ISite site) {
            // Both the read capability on the workbook and a licensing role allowing add_tag are
            // required.
            if (isAllowed(capMap) && m_authorizationService.licensingRoleAllowsCapability(user.getUser().getLicensingRole(), Cap.add_tag)) {
                return true;
            }
            return false;
        }
    }

    class WorkbookLaunchWebAuthoringCheck extends CapabilityChecks implements IWorkbookActionPermissionsCheck {
        public WorkbookLaunchWebAuthoringCheck(List<Cap> capabilities) {
            super(capabilities);
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public boolean isAllowed(IAuthenticatedUser user,
                Map<Cap, EffectivePermissionReason> capabilitiesMap,
                Workbook workbook,
                ISite site) {
            // No sheet-type or feature-flag restriction applies here, so site authoring plus the
            // web_authoring capability is enough.
            if (site.isAuthoringEnabled() && isAllowed(capabilitiesMap)) {
                return true;
            }
            return false;
        }
    }

    class WorkbookRefreshExtractCheck implements IWorkbookActionPermissionsCheck {
        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public boolean isAllowed(IAuthenticatedUser user, Map<Cap, EffectivePermissionReason> capMap,
                Workbook workbook, ISite site) {
            m_logger.debug("Checking user to see if they have Refresh Extract permissions on the workbook");
            // Ignores the capability map. It passes the workbook owner id, the project owner id
            // and the project id to the inherited admin, owner or project-leader check.
            return checkAdminOwnerOrProjectLeader(user,
                    workbook.getOwner().getId(),
                    workbook.getProject().getOwner().getId(),
                    workbook.getProject().getId());
        }
    }

    /**
     * isEnabled is a switch that does not depend on the user, and isAllowed is the per-user
     * decision. getActionsMap evaluates them in that order.
     */
    static interface IWorkbookActionPermissionsCheck {
        public boolean isEnabled();
        public boolean isAllowed(IAuthenticatedUser user,
                Map<Cap, EffectivePermissionReason> capabilitiesMap,
                Workbook workbook,
                ISite site);
    }
}
