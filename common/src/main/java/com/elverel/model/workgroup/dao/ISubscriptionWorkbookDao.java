/*
 * Data access contract for the entities that tie a Subscription to a workbook, with a bulk delete
 * per subscription and a factory.
 */
package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.Subscription;
import com.elverel.model.workgroup.SubscriptionWorkbook;

public interface ISubscriptionWorkbookDao extends IBaseDao<SubscriptionWorkbook> {

	void deleteBySubscription(Subscription subscription);

	/**
	 * Unlike the view variant, this takes the Site as well as the repository URL to name the
	 * workbook.
	 */
	SubscriptionWorkbook createSubscriptionWorkbook(Subscription subscription, Site site, String repositoryUrl);
}
