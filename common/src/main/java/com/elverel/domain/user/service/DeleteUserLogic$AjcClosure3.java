/*
 * Lets AspectJ around advice proceed into the deleteSystemUser body, taking the target instance
 * from the proceed argument array and the other five values from the stored state.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class DeleteUserLogic$AjcClosure3 extends AroundClosure {
	public DeleteUserLogic$AjcClosure3(Object[] state) {
		super(state);
	}

	public Object run(Object[] ajc$args) {
		Object[] state = super.state;
		// instance is taken from the proceed arguments
		DeleteUserLogic.deleteSystemUser_aroundBody2((DeleteUserLogic) ajc$args[0],(IPendingItemsTracker) state[1],(IAuthenticatedUser) state[2],
				org.aspectj.runtime.internal.Conversions.intValue(state[3]),(java.util.EnumSet) state[4],(org.aspectj.lang.JoinPoint) state[5]);
		return null;
	}
}
