/*
 * Immutable pair of a result message and a success flag, returned by runSubscription for every
 * outcome except SMTP server failures, which escape as exceptions.
 */
package com.elverel.model.workgroup.service.subscriptions;

public class SubscriptionStatus implements ISubscriptionStatus
{
    public SubscriptionStatus(String message, boolean succeeded)
    {
        m_message = message;
        m_succeeded = succeeded;
    }

    @Override
    public String getMessage()
    {
        return m_message;
    }

    @Override
    public boolean getSucceeded()
    {
        return m_succeeded;
    }

    private final String m_message;
    private final boolean m_succeeded;
}
