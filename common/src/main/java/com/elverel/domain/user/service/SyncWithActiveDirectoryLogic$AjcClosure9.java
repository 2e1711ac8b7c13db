/*
 * Lets AspectJ around advice run
 * SyncWithActiveDirectoryLogic.unlicenseUserIfNotInActiveDirectory_aroundBody8. Its boolean result
 * is boxed through Conversions.booleanObject so that run can return an Object.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ around-advice closure for SyncWithActiveDirectoryLogic
public class SyncWithActiveDirectoryLogic$AjcClosure9 extends AroundClosure
{
	public SyncWithActiveDirectoryLogic$AjcClosure9(java.lang.Object[] args)
	{
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args)
	{
		Object[] state = super.state;

		// The target is state[0], the instance captured when the closure was built. The int
		// argument at state[3] is unboxed with Conversions.intValue, and the join point is at
		// state[4].
		return Conversions.booleanObject(
			SyncWithActiveDirectoryLogic.unlicenseUserIfNotInActiveDirectory_aroundBody8(
				(SyncWithActiveDirectoryLogic) state[0],
				(IPendingItemsTracker) state[1],
				(IAuthenticatedUser) state[2],
				Conversions.intValue(state[3]),
				(JoinPoint) state[4]
			)
		);
	}
}
