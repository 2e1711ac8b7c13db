/*
 * Lets AspectJ around advice run
 * SyncWithActiveDirectoryLogic.executeUserActionWithMinimalSiteRole_aroundBody0 later. The
 * constructor stores the captured arguments, and run unpacks them and calls the body, returning
 * its result unchanged.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.service.impl.UserActionParams;

import java.util.EnumSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-advice closure for SyncWithActiveDirectoryLogic
public class SyncWithActiveDirectoryLogic$AjcClosure1 extends AroundClosure
{
	public SyncWithActiveDirectoryLogic$AjcClosure1(java.lang.Object[] args)
	{
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args)
	{
		// The state holds the target at index 0, then the tracker, user, params and result-code
		// set, with the join point last. Here the target is read from state[0], and the args
		// passed to run are not used.
		Object[] state = super.state;

		return SyncWithActiveDirectoryLogic.executeUserActionWithMinimalSiteRole_aroundBody0(
			(SyncWithActiveDirectoryLogic) state[0],
			(IPendingItemsTracker) state[1],
			(IAuthenticatedUser) state[2],
			(UserActionParams) state[3],
			(EnumSet) state[4],
			(JoinPoint) state[5]
		);
	}
}
