/*
 * Lets AspectJ around advice run SystemUserService.findSystemUserByDomainAndName_aroundBody0
 * later.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-advice closure for SystemUserService
public class SystemUserService$AjcClosure1 extends AroundClosure
{
	public SystemUserService$AjcClosure1(java.lang.Object[] args)
	{
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args)
	{
		Object[] state = super.state;

		// The target comes from args[0], and the two strings come from state indices 1 and 2.
		return SystemUserService.findSystemUserByDomainAndName_aroundBody0(
			(SystemUserService) args[0],
			(java.lang.String) state[1],
			(java.lang.String) state[2]
		);
	}
}
