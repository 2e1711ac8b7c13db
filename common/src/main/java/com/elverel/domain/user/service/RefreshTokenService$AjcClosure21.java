/*
 * Resumes deleteRefreshTokenDevice: run casts state slot 1 to the authenticated user, unboxes the
 * int in slot 2, casts slot 3 to a string, calls the body on the receiver from args[0] and returns
 * null.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class RefreshTokenService$AjcClosure21 extends AroundClosure {

	public RefreshTokenService$AjcClosure21(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		Object authenticatedUser = state[1];
		Object number = state[2];
		Object text = state[3];
		RefreshTokenService.deleteRefreshTokenDevice_aroundBody20(
			(RefreshTokenService) args[0], (IAuthenticatedUser) authenticatedUser,
			Conversions.intValue(number), (String) text);
		return null;
	}
}
