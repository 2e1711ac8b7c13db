package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.backgroundjobs.ISubscription;
import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.Subscription;
import com.elverel.model.workgroup.User;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Data access for Subscription rows, with lookups by schedule, user, site and resource.
 */
public interface ISubscriptionDao extends IBaseDao<Subscription> {

    List<Subscription> findSubscriptions(Schedule schedule);

    /**
     * Same lookup as the Schedule overload, keyed by the schedule's int id.
     */
    List<Subscription> findSubscriptions(int scheduleId);

    List<Subscription> findSubscriptions(User user, Schedule schedule, String resourceUrl);

    List<Subscription> findSubscriptionsForSiteAndSchedule(Site site, Schedule schedule);

    List<Subscription> findAll();

    /**
     * Bulk delete by ids; the returned int is the count the implementation reports.
     */
    int deleteSubscriptionByIds(Collection<Integer> subscriptionIds);

	void deleteById(int subscriptionId);

	/**
	 * The three deleteFor methods remove a site's subscriptions that point at the given view URLs,
	 * customized view ids or workbook URLs.
	 */
	void deleteForViewRepositoryUrls(final Site site, final Collection<String> repoUrlsToDelete);
	
	void deleteForCustomizedViewIds(final Site site, final Set<Integer> customizedViewIdsToDelete);
	
	void deleteForWorkbookRepositoryUrls(final Site site, final Set<String> repoUrlsToDelete);

    /**
     * Paged and sorted listing for a user; the boxed Integer parameters can take null, while
     * userId is a plain int.
     */
    List<ISubscription> getSubscriptions(int userId, Integer siteId, List<SortOrderClause> sortOrderClause, Integer startIndex, Integer maxReplySize,
            Integer scheduleId, Integer resourceType);

    /**
     * All four filters are boxed Integers and so can be null.
     */
    int getSubscriptionCount(Integer siteId, Integer scheduleId, Integer viewId, Integer workbookId);

	Subscription createSubscription(User user, Schedule schedule, String subject);

    /**
     * Takes a site id as well as the subscription id, so the lookup is scoped to one site.
     */
    Subscription getSubscription(int subscriptionId, int siteId);

    void deleteBySchedule(int scheduleId);
}
