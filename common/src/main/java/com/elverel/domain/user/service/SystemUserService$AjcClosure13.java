/*
 * Lets AspectJ around advice run SystemUserService.findSystemUserById_aroundBody12.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-advice closure for SystemUserService
public class SystemUserService$AjcClosure13 extends AroundClosure
{
	public SystemUserService$AjcClosure13(java.lang.Object[] args)
	{
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args)
	{
		Object[] state = super.state;

		// The target is args[0], and the Integer argument is cast from state[1].
		return SystemUserService.findSystemUserById_aroundBody12(
			(SystemUserService) args[0],
			(java.lang.Integer) state[1]
		);
	}
}
