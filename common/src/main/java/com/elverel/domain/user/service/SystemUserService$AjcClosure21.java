/*
 * Lets AspectJ around advice run SystemUserService.deleteBySystemUserId_aroundBody20. It passes
 * the tracker, user, int argument and join point.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ around-advice closure for SystemUserService
public class SystemUserService$AjcClosure21 extends AroundClosure
{
	public SystemUserService$AjcClosure21(java.lang.Object[] args)
	{
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args)
	{
		Object[] state = super.state;

		// The target is state[0], captured when the closure was built, not args[0]. The int at
		// state[3] is unboxed, and null is returned because the body returns nothing.
		SystemUserService.deleteBySystemUserId_aroundBody20(
			(SystemUserService) state[0],
			(IPendingItemsTracker) state[1],
			(IAuthenticatedUser) state[2],
			Conversions.intValue(state[3]),
			(JoinPoint) state[4]
		);

		return null;
	}
}
