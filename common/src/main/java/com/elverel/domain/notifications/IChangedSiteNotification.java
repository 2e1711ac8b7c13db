package com.elverel.domain.notifications;

import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Told when a site is created, updated or deleted, so that it can pass the change on.
 */
public interface IChangedSiteNotification {
    void siteCreated(IAuthenticatedUser actor, ISite newSite);

    void siteDeleted(IAuthenticatedUser actor, ISite oldSite);

    /**
     * Gets both the old and the new site, so a listener can compare what changed.
     */
    void siteUpdated(IAuthenticatedUser actor, ISite oldSite, ISite newSite);
}
