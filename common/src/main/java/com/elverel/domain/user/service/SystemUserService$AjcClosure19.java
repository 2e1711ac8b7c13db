/*
 * Lets AspectJ around advice run SystemUserService.reinitializeUserKeychain_aroundBody18. It takes
 * an authenticated user and an int argument.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ around-advice closure for SystemUserService
public class SystemUserService$AjcClosure19 extends AroundClosure
{
	public SystemUserService$AjcClosure19(java.lang.Object[] args)
	{
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args)
	{
		Object[] state = super.state;

		// The int in state[2] is unboxed with Conversions.intValue. The body returns nothing, so
		// run returns null afterward.
		SystemUserService.reinitializeUserKeychain_aroundBody18(
			(SystemUserService) args[0],
			(IAuthenticatedUser) state[1],
			Conversions.intValue(state[2])
		);

		return null;
	}
}
