/*
 * Resumes deleteNonActiveDevices, which needs only the receiver from args[0]; no state slot is
 * read, and null is returned for the void body.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

public class RefreshTokenService$AjcClosure19 extends AroundClosure {

	public RefreshTokenService$AjcClosure19(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		RefreshTokenService.deleteNonActiveDevices_aroundBody18(
			(RefreshTokenService) args[0]);
		return null;
	}
}
