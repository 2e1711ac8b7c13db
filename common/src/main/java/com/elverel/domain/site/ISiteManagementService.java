/*
 * createSite and both update calls take an IPendingItemsTracker to collect the search index
 * updates of the call. updateSiteLogo takes none.
 */
package com.elverel.domain.site;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Creates, changes and deletes sites together with their users, groups and content.
 */
public interface ISiteManagementService {

    ISite createSite(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, SiteParams siteParams, SiteAdminSiteParams siteAdminParams);

    /**
     * The site status is passed apart from SiteParams, next to the flag for users above the quota.
     */
    ISite updateSite(IPendingItemsTracker tracker, IAuthenticatedUser authUser, int siteId, SiteParams siteParams, boolean unlicenseExceedingUsers, ISite.Status siteStatus);

    void updateSiteLogo(IAuthenticatedUser authUser, ISite site, byte[] siteLogo);

    /**
     * Takes all of updateSite's parameters plus the logo bytes that updateSiteLogo takes.
     */
    ISite updateSiteAndLogo(IPendingItemsTracker tracker, IAuthenticatedUser authUser, int siteId, SiteParams siteParams, boolean unlicenseExceedingUsers, ISite.Status siteStatus, byte[] siteLogo);

}
