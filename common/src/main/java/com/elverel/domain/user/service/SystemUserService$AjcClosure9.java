/*
 * Lets AspectJ around advice run SystemUserService.deactivateLicense_aroundBody8. It passes a
 * system user and a user.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.IUser;

import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-advice closure for SystemUserService
public class SystemUserService$AjcClosure9 extends AroundClosure
{
	public SystemUserService$AjcClosure9(java.lang.Object[] args)
	{
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args)
	{
		Object[] state = super.state;

		// The target is args[0], and the system user and user come from state indices 1 and 2.
		// Null is returned because the body returns nothing.
		SystemUserService.deactivateLicense_aroundBody8(
			(SystemUserService) args[0],
			(ISystemUser) state[1],
			(IUser) state[2]
		);

		return null;
	}
}
