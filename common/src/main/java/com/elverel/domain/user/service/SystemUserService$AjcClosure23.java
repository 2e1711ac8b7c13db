/*
 * Lets AspectJ around advice run SystemUserService.deleteBySystemUserId_aroundBody22. It passes
 * the tracker, user, int argument and join point.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ around-advice closure for SystemUserService
public class SystemUserService$AjcClosure23 extends AroundClosure
{
	public SystemUserService$AjcClosure23(java.lang.Object[] args)
	{
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args)
	{
		Object[] state = super.state;

		// The target is args[0], the object passed to run. The other arguments come from state
		// indices 1 to 4, and the int at state[3] is unboxed with Conversions.intValue.
		SystemUserService.deleteBySystemUserId_aroundBody22(
			(SystemUserService) args[0],
			(IPendingItemsTracker) state[1],
			(IAuthenticatedUser) state[2],
			Conversions.intValue(state[3]),
			(JoinPoint) state[4]
		);

		return null;
	}
}
