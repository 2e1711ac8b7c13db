/*
 * Resumes detatchAndDeleteSession with the string from state slot 1 on the receiver in args[0],
 * returning null because the body is void.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

public class RefreshTokenService$AjcClosure13 extends AroundClosure {

	public RefreshTokenService$AjcClosure13(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		Object text = state[1];
		RefreshTokenService.detatchAndDeleteSession_aroundBody12(
			(RefreshTokenService) args[0], (String) text);
		return null;
	}
}
