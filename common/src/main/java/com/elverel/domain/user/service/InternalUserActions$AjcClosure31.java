/*
 * Resumes addGuestUserToAllSites_aroundBody30 with the tracker, authenticated user and a JoinPoint
 * from state slots 1 to 3, and returns null because the body is void.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InternalUserActions$AjcClosure31 extends AroundClosure {

	public InternalUserActions$AjcClosure31(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		Object tracker = state[1];
		Object authenticatedUser = state[2];
		// The JoinPoint goes into the body as an ordinary argument, so the body sees the join
		// point stored with this state.
		Object joinPoint = state[3];
		// The target instance is taken from the stored state here, not from the run arguments
		InternalUserActions.addGuestUserToAllSites_aroundBody30(
				(InternalUserActions) state[0], (IPendingItemsTracker) tracker,
				(IAuthenticatedUser) authenticatedUser, (JoinPoint) joinPoint);
		return null;
	}
}
