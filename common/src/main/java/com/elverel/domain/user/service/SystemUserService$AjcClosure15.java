/*
 * Lets AspectJ around advice run SystemUserService.pushEncryptionChanges_aroundBody14.
 */
package com.elverel.domain.user.service;

import com.elverel.core.encryption.IEncryptedKeychainColumnItem;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ around-advice closure for SystemUserService
public class SystemUserService$AjcClosure15 extends AroundClosure
{
	public SystemUserService$AjcClosure15(java.lang.Object[] args)
	{
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args)
	{
		Object[] state = super.state;

		// The body returns a primitive int, so Conversions.intObject boxes it for run. The target
		// comes from args[0], and the keychain item comes from state[1].
		return Conversions.intObject(
			SystemUserService.pushEncryptionChanges_aroundBody14(
				(SystemUserService) args[0],
				(IEncryptedKeychainColumnItem) state[1]
			)
		);
	}
}
