/*
 * Lets AspectJ around advice run SyncWithActiveDirectoryLogic.handleExistingUser_aroundBody6. The
 * constructor stores the captured arguments, and run casts them back to their types and forwards
 * them to the body.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.service.impl.UserActionParams;
import com.elverel.model.workgroup.User;

import java.util.EnumSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-advice closure for SyncWithActiveDirectoryLogic
public class SyncWithActiveDirectoryLogic$AjcClosure7 extends AroundClosure
{
	public SyncWithActiveDirectoryLogic$AjcClosure7(java.lang.Object[] args)
	{
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args)
	{
		Object[] state = super.state;

		// The target comes from args[0], the object passed to run. The tracker, user, existing
		// User, params, result-code set and join point are read from state indices 1 to 6.
		return SyncWithActiveDirectoryLogic.handleExistingUser_aroundBody6(
			(SyncWithActiveDirectoryLogic) args[0],
			(IPendingItemsTracker) state[1],
			(IAuthenticatedUser) state[2],
			(User) state[3],
			(UserActionParams) state[4],
			(EnumSet) state[5],
			(JoinPoint) state[6]
		);
	}
}
