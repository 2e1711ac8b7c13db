/*
 * Holds the arguments of a deleteSiteUserOfSystemAdmin call and replays them when AspectJ around
 * advice proceeds.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class DeleteUserLogic$AjcClosure9 extends AroundClosure {
	public DeleteUserLogic$AjcClosure9(Object[] state) {
		super(state);
	}

	public Object run(Object[] ajc$args) {
		Object[] state = super.state;
		// The target comes from state[0] and ajc$args is ignored, while state[3] is unboxed to the
		// int parameter through Conversions.intValue.
		DeleteUserLogic.deleteSiteUserOfSystemAdmin_aroundBody8((DeleteUserLogic) state[0],(IPendingItemsTracker) state[1],(IAuthenticatedUser) state[2],
				org.aspectj.runtime.internal.Conversions.intValue(state[3]),(java.util.EnumSet) state[4],(org.aspectj.lang.JoinPoint) state[5]);
		return null;
	}
}
