/*
 * Data access contract for the entities that tie a Subscription to a customized view, with a bulk
 * delete per subscription and a factory.
 */
package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.Subscription;
import com.elverel.model.workgroup.SubscriptionCustomizedView;

public interface ISubscriptionCustomizedViewDao extends IBaseDao<SubscriptionCustomizedView> {

    void deleteBySubscription(Subscription subscription);

   	/**
   	 * Names the source customized view by its int id rather than by an entity.
   	 */
   	SubscriptionCustomizedView createSubscriptionCustomizedView(Subscription subscription, int srcCustomizedViewId);
}
