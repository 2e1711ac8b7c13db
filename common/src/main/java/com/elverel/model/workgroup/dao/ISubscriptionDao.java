/*
 * Data access contract for Subscription entities. It finds them by schedule, by user, by user with
 * schedule and subject, or by site with schedule. It deletes them by id, by id list, by schedule,
 * or within one site by view URL, customized view id or workbook URL. A filtered, paged and sorted
 * listing has a count method that takes the same four filters, and a factory builds a subscription
 * from a user, a schedule and a subject.
 */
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

public interface ISubscriptionDao extends IBaseDao<Subscription> {

    List<Subscription> findSubscriptions(Schedule schedule);

    /**
     * Finds all subscriptions of one user, keyed by the user's int id.
     */
    List<Subscription> findSubscriptions(int userId);

    /**
     * Narrows by user, schedule and subject all at once.
     */
    List<Subscription> findSubscriptions(User user, Schedule schedule, String subject);

    List<Subscription> findSubscriptionsForSiteAndSchedule(Site site, Schedule schedule);

    List<Subscription> findAll();

    /**
     * Unlike the single-id deleteById, this batch delete returns an int count.
     */
    int deleteSubscriptionByIds(Collection<Integer> subscriptionIds);

	void deleteById(int subscriptionId);

	/**
	 * Each of the three site-scoped deletes takes the Site entity and a collection of keys: view
	 * repository URLs, customized view ids, or workbook repository URLs.
	 */
	void deleteForViewRepositoryUrls(final Site site, final Collection<String> repoUrlsToDelete);
	
	void deleteForCustomizedViewIds(final Site site, final Set<Integer> customizedViewIdsToDelete);
	
	void deleteForWorkbookRepositoryUrls(final Site site, final Set<String> repoUrlsToDelete);

    /**
     * Paged and sorted listing; the boxed Integer filters can take null, while startIndex is a
     * plain int.
     */
    List<ISubscription> getSubscriptions(int startIndex, Integer maxItems, List<SortOrderClause> sortOrderClauses, Integer siteId, Integer scheduleId,
            Integer workbookId, Integer ownerId);

    /**
     * Takes the same four boxed filters as getSubscriptions, with no paging or sorting arguments.
     */
    int getSubscriptionCount(Integer siteId, Integer scheduleId, Integer workbookId, Integer ownerId);

	Subscription createSubscription(User user, Schedule schedule, String subject);

    /**
     * Keyed by both site id and subscription id, not by the subscription id alone.
     */
    Subscription getSubscription(int siteId, int subscriptionId);

    void deleteBySchedule(int scheduleId);
}
