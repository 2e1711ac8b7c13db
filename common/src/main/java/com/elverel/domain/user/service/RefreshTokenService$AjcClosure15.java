/*
 * Resumes deleteAllTokens: run casts state slot 1 to the authenticated user, calls the body on the
 * receiver from args[0], and returns null since the body produces nothing.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class RefreshTokenService$AjcClosure15 extends AroundClosure {

	public RefreshTokenService$AjcClosure15(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		Object authenticatedUser = state[1];
		RefreshTokenService.deleteAllTokens_aroundBody14(
			(RefreshTokenService) args[0], (IAuthenticatedUser) authenticatedUser);
		return null;
	}
}
