/*
 * Resumes the addUserToSite overload that takes neither a Site nor a site number: run casts state
 * slots 1 to 5 back to tracker, authenticated user, system user, role and options, and calls
 * addUserToSite_aroundBody14 on the receiver from args[0].
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.SystemUser;

import java.util.EnumSet;

import org.aspectj.runtime.internal.AroundClosure;

public class InternalUserActions$AjcClosure15 extends AroundClosure {

	public InternalUserActions$AjcClosure15(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		Object tracker = state[1];
		Object authenticatedUser = state[2];
		Object systemUser = state[3];
		Object siteRole = state[4];
		Object options = state[5];
		// Whatever the body returns is handed back unchanged to the advice that proceeded.
		return InternalUserActions.addUserToSite_aroundBody14(
				(InternalUserActions) args[0], (IPendingItemsTracker) tracker,
				(IAuthenticatedUser) authenticatedUser, (SystemUser) systemUser,
				(IUser.SiteRole) siteRole,
				(EnumSet) options);
	}
}
