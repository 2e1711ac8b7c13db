/*
 * Lets AspectJ around advice run SystemUserService.findSystemUserByAuthUserId_aroundBody2.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-advice closure for SystemUserService
public class SystemUserService$AjcClosure3 extends AroundClosure
{
	public SystemUserService$AjcClosure3(java.lang.Object[] args)
	{
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args)
	{
		Object[] state = super.state;

		// The target comes from args[0], and the single String argument comes from state[1].
		return SystemUserService.findSystemUserByAuthUserId_aroundBody2(
			(SystemUserService) args[0],
			(java.lang.String) state[1]
		);
	}
}
