/*
 * Reports user create, delete and update events to the authentication client as resource-change
 * notifications. Each callback funnels into sendUserNotification, which checks a configuration
 * flag and flattens the old and new user into attribute maps. It skips the send when
 * isImportantChange finds that only ignorable keys differ, and otherwise builds and sends the
 * notification. usersUpdated pairs batches of old and new users by id and reuses the single-user
 * path. Failures are logged and never thrown to the caller.
 */
package com.elverel.domain.online.notifications;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.MapDifference;
import com.google.common.collect.Maps;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.notifications.IChangedUserNotification;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomain;
import com.elverel.domain.user.ILicensingRole;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.ResourceChangeNotification;
import com.elverel.model.workgroup.auth.IAuthenticationClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service
@Primary
public class ChangedUserNotificationForZeus implements IChangedUserNotification {
    /**
     * Shared logger for failure messages and for the debug line noting skipped notifications.
     */
    final Log m_logger = LogFactory.getLog(getClass());

    @Autowired
    private IApp m_app;
    @Autowired
    private IAuthenticationClient m_authClient;

    private static final String U_ADMIN_LEVEL = "admin_level";
    private static final String U_EXTRACTS_REQUIRED = "extracts_required";
    private static final String U_GROUP_IDS = "group_ids";
    private static final String U_ID = "id";
    private static final String U_LICENSING_ROLE = "licensing_role";
    private static final String U_LOGIN_AT = "login_at";
    private static final String U_LUID = "luid";
    private static final String U_PUBLISHER_TRISTATE = "publisher_tristate";
    private static final String U_ROW_LIMIT = "row_limit";
    private static final String U_SITE_ID = "site_id";
    private static final String U_SITE_ROLE = "site_role";
    private static final String U_STORAGE_LIMIT = "storage_limit";
    private static final String U_SYSTEM_ADMIN_AUTO = "system_admin_auto";
    private static final String U_SYSTEM_USER_ID = "system_user_id";

    @Override
    public void userCreated(IAuthenticatedUser actor, IUser newUser) {
        sendUserNotification(ResourceChangeNotification.Operation.CREATE,
                actor,
                null,
                newUser);
    }

    @Override
    public void userDeleted(IAuthenticatedUser actor, IUser oldUser) {
        sendUserNotification(ResourceChangeNotification.Operation.DELETE,
                actor,
                oldUser,
                null);
    }

    @Override
    public void userUpdated(IAuthenticatedUser actor, IUser oldUser, IUser newUser) {
        sendUserNotification(ResourceChangeNotification.Operation.UPDATE,
                actor,
                oldUser,
                newUser);
    }

    @Override
    public void usersUpdated(IAuthenticatedUser actor, Collection<IUser> oldUsers, Collection<IUser> newUsers) {
        // Indexes new users by id, so a later duplicate id replaces an earlier one. Each old user
        // is then paired with the new user of the same id; when none matches, the update goes out
        // with a null new user, which isImportantChange treats as a change. New users whose id has
        // no old counterpart produce no notification.
        Map<Integer, IUser> newUserMap = new HashMap<Integer, IUser>();
        for (IUser u : newUsers) {
            newUserMap.put(u.getId(), u);
        }

        for (IUser u: oldUsers) {
            userUpdated(actor, u, newUserMap.get(u.getId()));
        }
    }

    /**
     * Null values are left out, so a property missing on both the old and the new user never shows
     * up as a differing key.
     */
    private void putIfNotNull(Map<String, Object> attributes, String key, Object value) {
        if (value != null) {
            attributes.put(key, value);
        }
    }

    /**
     * Keys whose changes alone never trigger a notification; here only the login timestamp, so a
     * login by itself sends nothing.
     */
    private static final Set<String> NOT_IMPORTANT_ATTRIBUTES = ImmutableSet.of(U_LOGIN_AT);

    private static final String SU_ADMIN_LEVEL = "admin_level";
    private static final String SU_AUTH_USER_ID = "auth_user_id";
    private static final String SU_DOMAIN = "domain";
    private static final String SU_FRIENDLY_NAME = "friendly_name";
    private static final String SU_ID = "id";
    private static final String SU_IS_GUEST = "is_guest";
    private static final String SU_IS_LOCAL_USER = "is_local_user";
    private static final String SU_IS_SYSTEM_ADMIN = "is_system_admin";
    private static final String SU_NAME = "name";
    private static final String SU_QUALIFIED_NAME = "qualified_name";

    /**
     * Flattens a user plus its linked system user into one map. Group ids are copied into an
     * ArrayList, so the comparison in isImportantChange uses list equality and a different
     * iteration order counts as a change. Licensing and site roles are stored as their name and
     * string form. System-user fields share the map with unprefixed keys such as name and domain.
     */
    private Map<String, Object> getAttributesForZeus(IUser user) {
        final Map<String, Object> attributes = new HashMap<String, Object>();

        putIfNotNull(attributes, U_ADMIN_LEVEL, user.getAdminLevel());
        putIfNotNull(attributes, U_EXTRACTS_REQUIRED, user.getExtractsRequired());
        Collection<Integer> groupIds = user.getGroupIds();
            if (groupIds != null) {
                attributes.put(U_GROUP_IDS, new ArrayList<Integer>(groupIds));
            }
        ILicensingRole licRole = user.getLicensingRole();
            if (licRole != null) {
                attributes.put(U_LICENSING_ROLE, licRole.getName());
            }

        putIfNotNull(attributes, U_LOGIN_AT, user.getLoginAt());
        putIfNotNull(attributes, U_LUID, user.getLuid());
        putIfNotNull(attributes, U_PUBLISHER_TRISTATE, user.getPublisherTristate());
        putIfNotNull(attributes, U_ROW_LIMIT, user.getRowLimit());

        IUser.SiteRole role = user.getSiteRole();
            if (role != null) {
                attributes.put(U_SITE_ROLE, role.toString());
            }
        putIfNotNull(attributes, U_STORAGE_LIMIT, user.getStorageLimit());
        putIfNotNull(attributes, U_SYSTEM_ADMIN_AUTO, user.getSystemAdminAuto());
        ISystemUser systemUser = user.getSystemUser();
            if (systemUser != null) {
                putIfNotNull(attributes, SU_AUTH_USER_ID, systemUser.getAuthUserId());
                putIfNotNull(attributes, SU_FRIENDLY_NAME, systemUser.getFriendlyName());
                putIfNotNull(attributes, SU_NAME, systemUser.getName());
                // Domain is reduced to its name; a null domain yields null, which putIfNotNull
                // then drops.
                putIfNotNull(attributes, SU_DOMAIN, systemUser.getDomain() != null ? systemUser.getDomain().getName() : null);
            }
        return attributes;
    }

    private Map<String, Object> getAttributesForZeus(ISystemUser systemUser) {
        final Map<String, Object> attributes = new HashMap<String, Object>();

        putIfNotNull(attributes, SU_ADMIN_LEVEL, systemUser.getAdminLevel());
        putIfNotNull(attributes, SU_AUTH_USER_ID, systemUser.getAuthUserId());
        IDomain domain = systemUser.getDomain();
        if (domain != null) {
            putIfNotNull(attributes, SU_DOMAIN, domain.getName());
        }
        putIfNotNull(attributes, SU_FRIENDLY_NAME, systemUser.getFriendlyName());
        putIfNotNull(attributes, SU_ID, systemUser.getId());
        putIfNotNull(attributes, SU_IS_GUEST, new Boolean(systemUser.isGuest()));
        putIfNotNull(attributes, SU_IS_LOCAL_USER, new Boolean(systemUser.isLocalUser()));
        putIfNotNull(attributes, SU_IS_SYSTEM_ADMIN, new Boolean(systemUser.isSystemAdmin()));
        putIfNotNull(attributes, SU_NAME, systemUser.getName());
        putIfNotNull(attributes, SU_QUALIFIED_NAME, systemUser.getQualifiedName());

        return attributes;
    }

    private void sendUserNotification(ResourceChangeNotification.Operation operation,
                                      IAuthenticatedUser actor,
                                      IUser oldUser,
                                      IUser newUser) {

        try {
            // Gated by the resource-notification setting; a null result would throw on unboxing
            // and land in the catch, so nothing is sent.
            final Boolean shouldNotify = m_app.getBool("wgserver.resource_notifications");
            if (!shouldNotify)
                return;

            if (oldUser == null && newUser == null) return;

            // Attribute maps are built before the importance check because that check compares
            // them; a null user leaves its map null.
            Map<String, Object> oldAttributes = null;
            if (oldUser != null)
                oldAttributes = getAttributesForZeus(oldUser);

            Map<String, Object> newAttributes = null;
            if (newUser != null)
                newAttributes = getAttributesForZeus(newUser);

            // no need to send notifications if only non-important stuff has changed
            if (!isImportantChange(oldAttributes, newAttributes))
                return;

            // The notified resource is the new user when present, otherwise the old one, so
            // deletes still identify who was removed.
            final ResourceChangeNotification.Resource operatee = ResourceChangeNotification.Resource.createFromUser(newUser == null ? oldUser : newUser);
            // A null actor throws here and is handled by the catch like any other failure.
            final ResourceChangeNotification.Resource operator = ResourceChangeNotification.Resource.createOperator(actor.getUser());

            ResourceChangeNotification note =
                    new ResourceChangeNotification(operatee, operator, operation, newAttributes, oldAttributes);

            m_authClient.notifyResourceChange(note);
        }
        catch (Exception e)
        {
            // Only the exception message is logged; callers proceed as if the notification had
            // succeeded.
            m_logger.error("Unable to notify Zeus due to exception: " + e.getMessage());
        }
    }

    /**
     * Returns true unless every changed key is ignorable. The changed set is the union of keys
     * whose values differ by equals and keys present on only one side. Example: if only login_at
     * differs, the set is {login_at}, contained in the ignored set, so false; if row_limit also
     * differs, true. Identical maps give an empty set, which containsAll accepts, so an update
     * with no differences sends nothing.
     */
    private boolean isImportantChange(Map<String, Object> oldAttributes, Map<String, Object> newAttributes) {
        // Creates and deletes have one null map and are always reported.
        if (oldAttributes == null || newAttributes == null) {
            // can't tell -- send the notification
            return true;
        }

        final MapDifference<String, Object> changes = Maps.difference(oldAttributes, newAttributes);

        final ImmutableSet<String> changedAttributes = ImmutableSet.<String>builder()
            .addAll(changes.entriesDiffering().keySet())
            .addAll(changes.entriesOnlyOnLeft().keySet())
            .addAll(changes.entriesOnlyOnRight().keySet())
            .build();

        if (NOT_IMPORTANT_ATTRIBUTES.containsAll(changedAttributes))
        {
            m_logger.debug("Only non-important attributes have changed, not sending notifications: " + changedAttributes);
            return false;
        }

        return true;
    }
}
