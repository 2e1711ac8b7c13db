/*
 * Lets AspectJ around advice run SystemUserService.reinitializeAllUserKeychains_aroundBody16.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-advice closure for SystemUserService
public class SystemUserService$AjcClosure17 extends AroundClosure
{
	public SystemUserService$AjcClosure17(java.lang.Object[] args)
	{
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args)
	{
		Object[] state = super.state;

		SystemUserService.reinitializeAllUserKeychains_aroundBody16(
			(SystemUserService) args[0],
			(IAuthenticatedUser) state[1]
		);

		// The body returns nothing, but run must return an Object, so it returns null.
		return null;
	}
}
