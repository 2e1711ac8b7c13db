/*
 * Most calls take the acting IAuthenticatedUser; getSiteByUrlNamespace, getDefaultSite and
 * isMultiSite take none. Sites are addressed by int id, by URL namespace, or in batches of ids.
 * Batch listing pages by a starting id and a maximum count rather than by PagingParams.
 */
package com.elverel.domain.site;

import com.elverel.cluster.status.api.Status;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Collection;
import java.util.List;

/**
 * Creates, finds, changes and deletes sites, checking the actor's rights.
 */
public interface ISiteService {

    ISite createSite(IAuthenticatedUser authUser, SiteParams siteParam, SiteAdminSiteParams siteAdminParams);

    /**
     * Takes an ignoreUserCount flag and no status. updateSiteAvailability takes an ISite.Status on
     * its own.
     */
    ISite updateSiteSettingsForServerAdmin(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser, int siteId, SiteParams param, boolean ignoreUserCount);

    ISite getSite(IAuthenticatedUser authUser, int id);

    ISite getSiteByUrlNamespace(String namespace);

    void updateSiteAvailability(IAuthenticatedUser authUser, int siteId, ISite.Status siteStatus);

    /**
     * Takes a boxed Integer id, whereas getSite takes an int.
     */
    void deleteSiteById(IAuthenticatedUser authUser, Integer id);

    int getSiteCount(IAuthenticatedUser authUser);

    int getAccessibleSiteCount(IAuthenticatedUser authUser);

    ISite getDefaultSite();

    List<Integer> getExistingSiteIds(IAuthenticatedUser authUser, Collection<Integer> siteIds);

    /**
     * Returns at most maxResults ids, starting from startId; getSites below pages the same way.
     */
    List<Integer> getSiteIds(IAuthenticatedUser authUser, int startId, int maxResults);

    List<ISite> getSites(IAuthenticatedUser authUser, int startId, int maxItems);

    List<ISite> getSitesByIds(IAuthenticatedUser authUser, Collection<Integer> siteIds);

    boolean hasAvailableUserQuota(IAuthenticatedUser authUser, int siteId);

    boolean isMultiSite();

    /**
     * Being void, it can only report a failed check on the ids by throwing.
     */
    void verifySiteIds(IAuthenticatedUser authUser, Collection<Integer> ids);
}
