/*
 * Resumes setSessionId: run unboxes the int in state slot 1 with Conversions.intValue, casts slots
 * 2 and 3 to strings, calls the body on args[0] and returns null.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class RefreshTokenService$AjcClosure11 extends AroundClosure {

	public RefreshTokenService$AjcClosure11(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		Object number = state[1];
		Object firstString = state[2];
		Object secondString = state[3];
		RefreshTokenService.setSessionId_aroundBody10(
			(RefreshTokenService) args[0], Conversions.intValue(number), (String) firstString,
			(String) secondString);
		return null;
	}
}
