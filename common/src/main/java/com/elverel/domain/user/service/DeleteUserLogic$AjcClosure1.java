/*
 * Holds the arguments of a deleteSystemUser call in the state array and replays them when AspectJ
 * around advice proceeds.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class DeleteUserLogic$AjcClosure1 extends AroundClosure 
{
	public DeleteUserLogic$AjcClosure1(Object[] state) {
		super(state);
	}

	public Object run(Object[] ajc$args) {
		Object[] state = super.state;
		// Every value, including the DeleteUserLogic instance in slot 0, comes from the stored
		// state, so ajc$args is ignored.
		DeleteUserLogic.deleteSystemUser_aroundBody0((DeleteUserLogic) state[0],(IPendingItemsTracker) state[1],(IAuthenticatedUser) state[2],
				org.aspectj.runtime.internal.Conversions.intValue(state[3]),(java.util.EnumSet) state[4],(org.aspectj.lang.JoinPoint) state[5]);
		return null;
	}
}
