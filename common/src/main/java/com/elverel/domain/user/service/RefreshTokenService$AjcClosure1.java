/*
 * Resumes issueRefreshToken for around advice: run casts state slot 1 to the authenticated user
 * and slots 2 to 4 to strings, then returns issueRefreshToken_aroundBody0's result for the
 * receiver in args[0].
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class RefreshTokenService$AjcClosure1 extends AroundClosure {

	public RefreshTokenService$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		Object authenticatedUser = state[1];
		Object firstString = state[2];
		Object secondString = state[3];
		Object thirdString = state[4];
		return RefreshTokenService.issueRefreshToken_aroundBody0(
			(RefreshTokenService) args[0], (IAuthenticatedUser) authenticatedUser, (String) firstString,
			(String) secondString, (String) thirdString);
	}
}
