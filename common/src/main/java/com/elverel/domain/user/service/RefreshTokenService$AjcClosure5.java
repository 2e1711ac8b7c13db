/*
 * Resumes revokeRefreshToken with the string in state slot 1 on the receiver from args[0],
 * returning null because the body yields nothing.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

public class RefreshTokenService$AjcClosure5 extends AroundClosure {

	public RefreshTokenService$AjcClosure5(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		Object text = state[1];
		RefreshTokenService.revokeRefreshToken_aroundBody4(
			(RefreshTokenService) args[0], (String) text);
		return null;
	}
}
