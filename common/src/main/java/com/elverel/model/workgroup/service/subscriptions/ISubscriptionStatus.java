package com.elverel.model.workgroup.service.subscriptions;

/**
 * Outcome of one subscription run: a message for the job notes and whether every e-mail went out.
 */
public interface ISubscriptionStatus
{
    String getMessage();

    /**
     * False when any e-mail of the run did not go out, even if others did.
     */
    boolean getSucceeded();
}
