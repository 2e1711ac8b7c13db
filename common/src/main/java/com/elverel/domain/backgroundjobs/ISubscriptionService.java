/*
 * Declares subscription operations: listing a page of subscriptions for a calling user, creating a
 * subscription on a schedule, and deleting every subscription of one workbook.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

/**
 * Creates, lists and deletes subscriptions for the domain layer.
 */
public interface ISubscriptionService {
    /**
     * The kind of item a new subscription is for.
     */
    enum SubscriptionTargetType {
        WORKBOOK,
        VIEW
    }

    void deleteAllSubscriptionsForWorkbook(int workbookId);

    PageOfItems<ISubscription> getSubscriptions(IAuthenticatedUser callingUser, FilterParams filterParams,
                                                List<SortOrderClause> orderBy, PagingParams paging);

    /**
     * Returns an int and takes a list of customized view ids, plus a repository URL string.
     */
    int createSubscription(IAuthenticatedUser user, int scheduleId, String subject, List<Integer> customizedViewIds,
                           SubscriptionTargetType targetType, String repositoryUrl);
}
