/*
 * Resumes the hideSystemAdminUser body: run casts state slots 1 and 2 to the tracker and User, and
 * calls the body on the receiver from args[0].
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.User;

import org.aspectj.runtime.internal.AroundClosure;

public class InternalUserActions$AjcClosure19 extends AroundClosure {

	public InternalUserActions$AjcClosure19(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		Object tracker = state[1];
		Object user = state[2];
		InternalUserActions.hideSystemAdminUser_aroundBody18(
				(InternalUserActions) args[0], (IPendingItemsTracker) tracker,
				(User) user);
		// The body is void, so run returns null.
		return null;
	}
}
