/*
 * Lets AspectJ around advice proceed into the deleteUser body, taking the target from the proceed
 * arguments and the tracker, user, int and flag set from the state array.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class DeleteUserLogic$AjcClosure7 extends AroundClosure {
	public DeleteUserLogic$AjcClosure7(Object[] state) {
		super(state);
	}

	public Object run(Object[] ajc$args) {
		Object[] state = super.state;
		// instance is taken from the proceed arguments
		DeleteUserLogic.deleteUser_aroundBody6((DeleteUserLogic) ajc$args[0],(IPendingItemsTracker) state[1],(IAuthenticatedUser) state[2],
				org.aspectj.runtime.internal.Conversions.intValue(state[3]),(java.util.EnumSet) state[4],(org.aspectj.lang.JoinPoint) state[5]);
		// This is always null, so run yields no value from the body.
		return null;
	}
}
