/*
 * Decides which content actions an authenticated user may perform on a view. It can check one
 * action or return a map that covers every registered action. Each action maps to a checker
 * object, and the checkers are registered once after Spring injection. Both public methods load
 * the user's capabilities on the view and the view's site, then pass them to the checker. Some
 * checkers add conditions beyond the capability map, such as the user's licensing role, the site's
 * authoring switch or the view's sheet type.
 */
package com.elverel.domain.content.permissions;

import com.google.common.collect.Maps;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability.Cap;
import com.elverel.domain.authorization.IPermission.EffectivePermissionReason;
import com.elverel.domain.content.ContentAction;
import com.elverel.domain.content.IResource.Type;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.View;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Holds the view logic for which actions can be performed on the view
 */
@Component
public class ViewActionsPermissionsHelper extends BaseActionsPermissionsHelper {
    /**
     * These sheet type strings are compared with View.getSheetType() to decide whether web
     * authoring is blocked for a view.
     */
    private static final String STORY_SHEET_TYPE = "story";
    private static final String DASHBOARD_SHEET_TYPE = "dashboard";

    private final ISiteService m_siteService;
    private final IApp m_app;

    @Autowired
    public ViewActionsPermissionsHelper(
            IApp app,
            IAuthorizationService authorizationService,
            ISiteService siteService) {
        super(authorizationService);
        m_app = app;
        m_siteService = siteService;
    }

    /**
     * Maps each action to its checker. It stays empty until initializeActionPermissionCheckers
     * runs, and its keys are the only actions this helper can answer for.
     */
    private Map<ContentAction, IViewActionPermissionsCheck> m_actionPermissionCheckers = Maps.newHashMap();

    /**
     * Spring calls this after construction and injection, so the inner checkers can already use
     * m_app and the inherited authorization service. Each checker is given one required
     * capability.
     */
    @PostConstruct
    public void initializeActionPermissionCheckers() {
        m_actionPermissionCheckers.put(ContentAction.DELETE, new ViewCapabilityChecks(Collections.singletonList(Cap.delete)));
        m_actionPermissionCheckers.put(ContentAction.CHANGE_PERMISSIONS, new ViewCapabilityChecks(Collections.singletonList(Cap.change_permissions)));
        m_actionPermissionCheckers.put(ContentAction.ADD_REMOVE_TAGS, new ViewTaggingActionCheck(Collections.singletonList(Cap.read)));
        m_actionPermissionCheckers.put(ContentAction.LAUNCH_WEB_AUTHORING, new ViewLaunchWebAuthoringCheck(Collections.singletonList(Cap.web_authoring)));
        m_actionPermissionCheckers.put(ContentAction.ADD_COMMENT, new ViewCapabilityChecks(Collections.singletonList(Cap.add_comment)));
        m_actionPermissionCheckers.put(ContentAction.VIEW_COMMENTS, new ViewCapabilityChecks(Collections.singletonList(Cap.view_comments)));
    }

    public boolean canPerformAction(final ContentAction action, final IAuthenticatedUser user, final View view) {
        // service process can perform any action
        if (user.isServiceProcessUser()) {
            return true;
        }

        final Map<Cap, EffectivePermissionReason> capabilitiesMap =
                getUserCapabilities(user, view.getId(), Type.VIEW);
        ISite site = m_siteService.getSite(user, view.getSiteId());
        // The action must be registered in the map, because for any other action get returns null
        // and this call throws NullPointerException.
        return m_actionPermissionCheckers.get(action).isAllowed(user, capabilitiesMap, view, site);
    }

    public Map<ContentAction, Boolean> getActionsMap(final IAuthenticatedUser user, final View view) {
        // This method has no service-process shortcut. Capabilities and the site are loaded once
        // and shared by every checker, so the result holds one entry per registered action.
        final Map<Cap, EffectivePermissionReason> capabilitiesMap =
                getUserCapabilities(user, view.getId(), Type.VIEW);

        Map<ContentAction, Boolean> actions = Maps.newHashMap();
        ISite site = m_siteService.getSite(user, view.getSiteId());
        for(Entry<ContentAction, IViewActionPermissionsCheck> entry : m_actionPermissionCheckers.entrySet()) {
            actions.put(entry.getKey(),
                    entry.getValue().isAllowed(user, capabilitiesMap, view, site));
        }
        return actions;
    }

    /**
     * Decides purely from the capability map, and the user, view and site arguments are ignored.
     */
    class ViewCapabilityChecks extends CapabilityChecks implements IViewActionPermissionsCheck {
        public ViewCapabilityChecks(List<Cap> capabilities) {
            super(capabilities);
        }

        @Override
        public boolean isAllowed(IAuthenticatedUser user,
                Map<Cap, EffectivePermissionReason> capabilitiesMap,
                View view,
                ISite site) {
            return isAllowed(capabilitiesMap);
        }
    }

    class ViewTaggingActionCheck extends CapabilityChecks implements IViewActionPermissionsCheck {
        public ViewTaggingActionCheck(List<Cap> capabilities) {
            super(capabilities);
        }

        @Override
        public boolean isAllowed(IAuthenticatedUser user,
                Map<Cap, EffectivePermissionReason> capabilitiesMap,
                View view,
                ISite site) {
            // Needs the read capability on the view and a licensing role that allows add_tag, and
            // either one alone returns false.
            if (isAllowed(capabilitiesMap) && m_authorizationService.licensingRoleAllowsCapability(user.getUser().getLicensingRole(), Cap.add_tag)) {
                return true;
            }
            return false;
        }
    }

    class ViewLaunchWebAuthoringCheck extends CapabilityChecks implements IViewActionPermissionsCheck {
        public ViewLaunchWebAuthoringCheck(List<Cap> capabilities) {
            super(capabilities);
        }

        @Override
        public boolean isAllowed(IAuthenticatedUser user,
                Map<Cap, EffectivePermissionReason> capabilitiesMap,
                View view,
                ISite site) {
            // For example, sheet type "story" is always read-only, "dashboard" is read-only only
            // while features.DashboardWebAuthoring is false, and any other sheet type is never
            // read-only here.
            final boolean dashboardWebAuthoringEnabled = m_app.getBool("features.DashboardWebAuthoring");
            final boolean isReadOnly =
                    STORY_SHEET_TYPE.equals(view.getSheetType()) ||
                    (!dashboardWebAuthoringEnabled && DASHBOARD_SHEET_TYPE.equals(view.getSheetType()));
            // All three conditions must hold: authoring is enabled on the site, the user has the
            // web_authoring capability, and the sheet type is not read-only.
            if (site.isAuthoringEnabled() && isAllowed(capabilitiesMap) && !isReadOnly) {
                return true;
            }
            return false;
        }
    }

    /**
     * The per-action rule contract. Implementations are inner classes so they can reach the
     * helper's fields.
     */
    static interface IViewActionPermissionsCheck {
        public boolean isAllowed(IAuthenticatedUser user,
                Map<Cap, EffectivePermissionReason> capabilitiesMap,
                View view,
                ISite site);
    }
}
