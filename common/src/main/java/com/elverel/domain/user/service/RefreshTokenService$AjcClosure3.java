/*
 * Resumes rotateRefreshToken with the string from state slot 1 and returns its result unchanged to
 * the advice that proceeded.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

public class RefreshTokenService$AjcClosure3 extends AroundClosure {

	public RefreshTokenService$AjcClosure3(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		Object text = state[1];
		return RefreshTokenService.rotateRefreshToken_aroundBody2(
			(RefreshTokenService) args[0], (String) text);
	}
}
