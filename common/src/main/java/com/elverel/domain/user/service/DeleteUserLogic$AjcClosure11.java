/*
 * Lets AspectJ around advice proceed into the deleteSiteUserOfSystemAdmin body, taking the
 * tracker, user, int and flag set from the stored state array.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class DeleteUserLogic$AjcClosure11 extends AroundClosure {
	public DeleteUserLogic$AjcClosure11(Object[] state) {
		super(state);
	}

	public Object run(Object[] ajc$args) {
		// Slot 0 of state is not used here, and state[3] holds a boxed number that
		// Conversions.intValue unboxes for the int parameter.
		Object[] state = super.state;
		// instance is taken from the proceed arguments
		DeleteUserLogic.deleteSiteUserOfSystemAdmin_aroundBody10((DeleteUserLogic) ajc$args[0],(IPendingItemsTracker) state[1],(IAuthenticatedUser) state[2],
				org.aspectj.runtime.internal.Conversions.intValue(state[3]),
				(java.util.EnumSet) state[4],(org.aspectj.lang.JoinPoint) state[5]);
		return null;
	}
}
