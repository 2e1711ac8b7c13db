/*
 * Resumes deleteRefreshTokensBySystemUser: run casts state slot 1 to the authenticated user,
 * unboxes slot 2 with Conversions.intValue into the int parameter, calls the body on args[0] and
 * returns null.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class RefreshTokenService$AjcClosure9 extends AroundClosure {

	public RefreshTokenService$AjcClosure9(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		Object authenticatedUser = state[1];
		Object number = state[2];
		RefreshTokenService.deleteRefreshTokensBySystemUser_aroundBody8(
			(RefreshTokenService) args[0], (IAuthenticatedUser) authenticatedUser,
			Conversions.intValue(number));
		return null;
	}
}
