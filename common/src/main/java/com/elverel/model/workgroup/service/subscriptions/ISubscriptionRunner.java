package com.elverel.model.workgroup.service.subscriptions;

import java.util.Date;

/**
 * Renders and sends the e-mail of one subscription.
 */
public interface ISubscriptionRunner
{
    /**
     * @param epoch the time the subscription job was queued
     */
    ISubscriptionStatus runSubscription(Integer subscriptionId, Date epoch);
}
