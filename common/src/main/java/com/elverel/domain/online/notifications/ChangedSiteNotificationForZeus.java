/*
 * Turns site create, delete and update events into resource-change notifications sent through the
 * authentication client. Each public callback passes an operation plus an old site, a new site or
 * both to sendSiteNotification. That method checks a configuration flag, flattens each non-null
 * site into a string-keyed attribute map via getAttributesForZeus, and hands both maps with the
 * acting user to notifyResourceChange. Any exception along the way is logged and swallowed, so
 * callers never see a notification failure.
 */
package com.elverel.domain.online.notifications;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.notifications.IChangedSiteNotification;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.ResourceChangeNotification;
import com.elverel.model.workgroup.auth.IAuthenticationClient;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service
@Primary
public class ChangedSiteNotificationForZeus implements IChangedSiteNotification {
    @Autowired
    private IApp m_app;
    @Autowired
    private IAuthenticationClient m_authClient;

    private static final String AUTHORING_ENABLED = "authoring_enabled";
    private static final String CONTENT_ADMIN_MODE = "content_admin_mode";
    private static final String CUSTOM_SUBSCRIPTIONS_EMAIL = "custom_subscriptions_email";
    private static final String CUSTOM_SUBSCRIPTIONS_FOOTER = "custom_subscriptions_footer";
    private static final String ID = "id";
    private static final String LUID = "luid";
    private static final String METRICS_ENABLED = "metrics_enabled";
    private static final String NAME = "name";
    private static final String SHEET_IMAGE_ENABLED = "sheet_image_enabled";
    private static final String STATUS = "status";
    private static final String STORAGE_QUOTA = "storage_quota";
    private static final String SUBSCRIPTIONS_ENABLED = "subscriptions_enabled";
    private static final String URL_NAMESPACE = "url_namespace";
    private static final String USER_QUOTA = "user_quota";

    @Override
    public void siteCreated(IAuthenticatedUser actor, ISite newSite) {
        sendSiteNotification(ResourceChangeNotification.Operation.CREATE,
                actor,
                null,
                newSite);
    }

    @Override
    public void siteDeleted(IAuthenticatedUser actor, ISite oldSite) {
        // Deletion passes the old site and a null new site, so the notification carries only old
        // attributes and is identified by the old site.
        sendSiteNotification(ResourceChangeNotification.Operation.DELETE,
                actor,
                oldSite,
                null);
    }

    @Override
    public void siteUpdated(IAuthenticatedUser actor, ISite oldSite, ISite newSite) {
        sendSiteNotification(ResourceChangeNotification.Operation.UPDATE,
                actor,
                oldSite,
                newSite);
    }

    /**
     * Null values are dropped, so a property absent on the site is left out of the map rather than
     * stored under its key as null.
     */
    private void putIfNotNull(Map<String, Object> attributes, String key, Object value) {
        if (value != null) {
            attributes.put(key, value);
        }
    }

    private Map<String, Object> getAttributesForZeus(ISite site) {
        final Map<String, Object> attributes = new HashMap<String, Object>();

        // Boolean flags are boxed here and are never null, so they are always present; only the
        // object-valued getters can be omitted.
        putIfNotNull(attributes, AUTHORING_ENABLED, new Boolean(site.isAuthoringEnabled()));
        putIfNotNull(attributes, CONTENT_ADMIN_MODE, site.getContentAdminMode());
        putIfNotNull(attributes, CUSTOM_SUBSCRIPTIONS_EMAIL, site.getCustomSubscriptionsEmail());
        putIfNotNull(attributes, CUSTOM_SUBSCRIPTIONS_FOOTER, site.getCustomSubscriptionsFooter());
        putIfNotNull(attributes, ID, site.getId());
        putIfNotNull(attributes, LUID, site.getLuid());
        putIfNotNull(attributes, METRICS_ENABLED, new Boolean(site.isMetricsEnabled()));
        putIfNotNull(attributes, NAME, site.getName());
        putIfNotNull(attributes, SHEET_IMAGE_ENABLED, new Boolean(site.isSheetImageEnabled()));
        putIfNotNull(attributes, STATUS, site.getStatus());

        // Storage quota is always present: a null quota means unlimited and is replaced by the
        // sentinel before conversion, so the receiver gets megabytes rather than a missing key.
        Long storageQuota = site.getStorageQuota();
            if (storageQuota == null) storageQuota = UNLIMITED_STORAGE_QUOTA_FOR_ZEUS_BYTES;
            attributes.put(STORAGE_QUOTA, new Long(roundedMegabytesFromBytes(storageQuota)));

        putIfNotNull(attributes, SUBSCRIPTIONS_ENABLED, new Boolean(site.isSubscriptionsEnabled()));
        putIfNotNull(attributes, URL_NAMESPACE, site.getUrlNamespace());

        // Same rule for the user quota: null becomes the unlimited sentinel, so the key is always
        // set.
        Integer numUsersQuota = site.getUserQuota();
            if (numUsersQuota == null) numUsersQuota = UNLIMITED_NUM_USERS_QUOTA_FOR_ZEUS;
            attributes.put(USER_QUOTA, numUsersQuota);

        return attributes;
    }

    /**
     * Converts bytes to decimal megabytes, rounding to nearest. For example, 2,600,000 bytes gives
     * 3, and 400,000 gives round(0.4) = 0, which is lifted to 1 so a non-zero quota never reads as
     * zero; zero bytes stays 0. Math.round on a float returns an int, so very large byte counts
     * saturate at Integer.MAX_VALUE.
     */
    private long roundedMegabytesFromBytes(long bytes)
    {
        long roundMB = Math.round(bytes / (float) ONE_MB);
        return bytes == 0 ?
            0 :
            Math.max( roundMB, 1 );
    }

    private static final long ONE_MB = 1 * 1000 * 1000;

    // Zeus consideres these attribute values to be unlimited.
    private static final Long UNLIMITED_STORAGE_QUOTA_FOR_ZEUS_BYTES = 9999999999999L;
    private static final Integer UNLIMITED_NUM_USERS_QUOTA_FOR_ZEUS = 999999;

    private void sendSiteNotification(ResourceChangeNotification.Operation operation,
                                      IAuthenticatedUser actor,
                                      ISite oldSite,
                                      ISite newSite) {
        try {
            // Notifications are gated by this setting; if getBool returns null, unboxing throws
            // and the catch below logs it instead of sending.
            Boolean shouldNotify = m_app.getBool("wgserver.resource_notifications");
            if (!shouldNotify)
                return;

            if (oldSite == null && newSite == null) return;
            // An update must describe one site: differing LUIDs raise an exception, which the same
            // handler catches and only logs.
            if (oldSite != null && newSite != null && !oldSite.getLuid().equals(newSite.getLuid())) {
                throw new IllegalArgumentException("old and new sites have different LUIDs");
            }

            // The resource identity comes from the new site when there is one, else the old site,
            // so deletes still name the removed site.
            final ResourceChangeNotification.Resource operatee = ResourceChangeNotification.Resource.createFromSite(newSite == null ? oldSite : newSite);
            final ResourceChangeNotification.Resource operator = ResourceChangeNotification.Resource.createOperator(actor.getUser());

            Map<String, Object> oldAttributes = null;
            if (oldSite != null)
                oldAttributes = getAttributesForZeus(oldSite);

            Map<String, Object> newAttributes = null;
            if (newSite != null)
                newAttributes = getAttributesForZeus(newSite);

            ResourceChangeNotification note =
                    new ResourceChangeNotification(operatee, operator, operation, newAttributes, oldAttributes);

            m_authClient.notifyResourceChange(note);
        }
        catch (Exception e)
        {
            // Only the message is logged, not the stack trace, and the call returns normally.
            final Log logger = LogFactory.getLog(getClass());
            logger.error("Unable to notify Zeus due to exception: " + e.getMessage());
        }
    }
}
