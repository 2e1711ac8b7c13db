/*
 * Holds the arguments of a deleteUser call and replays them when AspectJ around advice proceeds,
 * returning null because no result is passed on.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class DeleteUserLogic$AjcClosure5 extends AroundClosure {
	public DeleteUserLogic$AjcClosure5(Object[] state) {
		super(state);
	}

	public Object run(Object[] ajc$args) {
		Object[] state = super.state;
		// All six values, the target included, come from state, so ajc$args is not read.
		DeleteUserLogic.deleteUser_aroundBody4((DeleteUserLogic) state[0],(IPendingItemsTracker) state[1],(IAuthenticatedUser) state[2],
				org.aspectj.runtime.internal.Conversions.intValue(state[3]),(java.util.EnumSet) state[4],(org.aspectj.lang.JoinPoint) state[5]);
		return null;
	}
}
