/*
 * Lets AspectJ around advice run SystemUserService.orderedSystemUserIds_aroundBody10.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ around-advice closure for SystemUserService
public class SystemUserService$AjcClosure11 extends AroundClosure
{
	public SystemUserService$AjcClosure11(java.lang.Object[] args)
	{
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args)
	{
		Object[] state = super.state;

		// The target is args[0]. The two int arguments are stored boxed in state[1] and state[2],
		// and Conversions.intValue unboxes them.
		return SystemUserService.orderedSystemUserIds_aroundBody10(
			(SystemUserService) args[0],
			Conversions.intValue(state[1]),
			Conversions.intValue(state[2])
		);
	}
}
