/*
 * Resumes deleteExpiredTokens, which takes no arguments besides the receiver; its int result is
 * boxed by Conversions.intObject because run must return an Object, so 3 becomes Integer 3.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class RefreshTokenService$AjcClosure17 extends AroundClosure {

	public RefreshTokenService$AjcClosure17(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		return Conversions.intObject(RefreshTokenService.deleteExpiredTokens_aroundBody16(
			(RefreshTokenService) args[0]));
	}
}
