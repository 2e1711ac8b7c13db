/*
 * Lets AspectJ around advice proceed into the removeGuestUserFromAllSites body with the tracker
 * and user kept in the state array.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class DeleteUserLogic$AjcClosure13 extends AroundClosure {
	public DeleteUserLogic$AjcClosure13(Object[] state) {
		super(state);
	}

	public Object run(Object[] ajc$args) {
		Object[] state = super.state;
		// instance is taken from the proceed arguments
		DeleteUserLogic.removeGuestUserFromAllSites_aroundBody12((DeleteUserLogic) ajc$args[0],(IPendingItemsTracker) state[1],(IAuthenticatedUser) state[2]);
		// The body's result is not passed back, so callers of run always get null.
		return null;
	}
}
