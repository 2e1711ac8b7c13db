/*
 * Resumes getRefreshToken with the string in state slot 1 on the receiver from args[0] and passes
 * its result straight back.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

public class RefreshTokenService$AjcClosure7 extends AroundClosure {

	public RefreshTokenService$AjcClosure7(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		Object text = state[1];
		return RefreshTokenService.getRefreshToken_aroundBody6(
			(RefreshTokenService) args[0], (String) text);
	}
}
