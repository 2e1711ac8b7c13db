/*
 * Lets AspectJ around advice run SystemUserService.deleteAllAuthUserIds_aroundBody4. The body
 * takes no arguments besides its target.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ around-advice closure for SystemUserService
public class SystemUserService$AjcClosure5 extends AroundClosure
{
	public SystemUserService$AjcClosure5(java.lang.Object[] args)
	{
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args)
	{
		Object[] state = super.state;

		// The body's primitive int result is boxed with Conversions.intObject, because run must
		// return an Object.
		return Conversions.intObject(
			SystemUserService.deleteAllAuthUserIds_aroundBody4(
				(SystemUserService) args[0]
			)
		);
	}
}
