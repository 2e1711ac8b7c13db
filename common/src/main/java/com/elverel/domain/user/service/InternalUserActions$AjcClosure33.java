/*
 * Resumes addGuestUserToAllSites_aroundBody32 with the same three state slots as the closure for
 * body 30, but takes the receiver from args[0]; run returns null since the body is void.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InternalUserActions$AjcClosure33 extends AroundClosure {

	public InternalUserActions$AjcClosure33(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		Object tracker = state[1];
		Object authenticatedUser = state[2];
		Object joinPoint = state[3];
		InternalUserActions.addGuestUserToAllSites_aroundBody32(
				(InternalUserActions) args[0], (IPendingItemsTracker) tracker,
				(IAuthenticatedUser) authenticatedUser, (JoinPoint) joinPoint);
		return null;
	}
}
