/*
 * Lets AspectJ around advice run
 * SyncWithActiveDirectoryLogic.unlicenseUserIfNotInActiveDirectory_aroundBody10. Its primitive
 * boolean result is boxed with Conversions.booleanObject, because run must return an Object.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ around-advice closure for SyncWithActiveDirectoryLogic
public class SyncWithActiveDirectoryLogic$AjcClosure11 extends AroundClosure
{
	public SyncWithActiveDirectoryLogic$AjcClosure11(java.lang.Object[] args)
	{
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args)
	{
		Object[] state = super.state;

		// The target is args[0], the object handed to run. The tracker, user, int argument and
		// join point come from the stored state, and Conversions.intValue unboxes state[3].
		return Conversions.booleanObject(
			SyncWithActiveDirectoryLogic.unlicenseUserIfNotInActiveDirectory_aroundBody10(
				(SyncWithActiveDirectoryLogic) args[0],
				(IPendingItemsTracker) state[1],
				(IAuthenticatedUser) state[2],
				Conversions.intValue(state[3]),
				(JoinPoint) state[4]
			)
		);
	}
}
