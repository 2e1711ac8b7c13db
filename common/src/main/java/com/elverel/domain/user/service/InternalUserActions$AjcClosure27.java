/*
 * Resumes setSiteUsersSystemUser: run casts state slots 1 to 4 and calls
 * setSiteUsersSystemUser_aroundBody26 on the receiver from args[0], returning null because the
 * body is void.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.User;

import org.aspectj.runtime.internal.AroundClosure;

public class InternalUserActions$AjcClosure27 extends AroundClosure {

	public InternalUserActions$AjcClosure27(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Unlike every other closure here that takes both, the authenticated user sits in slot 1
		// and the tracker in slot 2, matching this body's parameter order.
		Object authenticatedUser = state[1];
		Object tracker = state[2];
		Object user = state[3];
		Object systemUser = state[4];
		InternalUserActions.setSiteUsersSystemUser_aroundBody26(
				(InternalUserActions) args[0], (IAuthenticatedUser) authenticatedUser,
				(IPendingItemsTracker) tracker, (User) user, (SystemUser) systemUser);
		return null;
	}
}
