/*
 * Data access contract for the entities that tie a Subscription to a view, with a bulk delete per
 * subscription and a factory.
 */
package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.Subscription;
import com.elverel.model.workgroup.SubscriptionView;

public interface ISubscriptionViewDao extends IBaseDao<SubscriptionView> {

    void deleteBySubscription(Subscription subscription);

    /**
     * Names the view by its repository URL string, not by an entity or an id.
     */
    SubscriptionView createSubscriptionView(Subscription subscription, String repositoryUrl);
}
