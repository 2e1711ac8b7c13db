/*
 * Lets AspectJ around advice run SystemUserService.updateSystemUserAuthId_aroundBody6.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ around-advice closure for SystemUserService
public class SystemUserService$AjcClosure7 extends AroundClosure
{
	public SystemUserService$AjcClosure7(java.lang.Object[] args)
	{
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args)
	{
		Object[] state = super.state;

		// The target is args[0], and the Integer and String come from state indices 1 and 2. The
		// body's int result is boxed through Conversions.intObject.
		return Conversions.intObject(
			SystemUserService.updateSystemUserAuthId_aroundBody6(
				(SystemUserService) args[0],
				(java.lang.Integer) state[1],
				(java.lang.String) state[2]
			)
		);
	}
}
