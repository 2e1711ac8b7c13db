/*
 * Resumes createSiteUserForGuest: run reads tracker, authenticated user, Site and a boxed flag
 * from state slots 1 to 4 and returns what the body returns for the receiver in args[0].
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.Site;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class InternalUserActions$AjcClosure7 extends AroundClosure {

	public InternalUserActions$AjcClosure7(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		Object tracker = state[1];
		Object authenticatedUser = state[2];
		Object site = state[3];
		// The flag is stored boxed and unboxed by Conversions.booleanValue, so Boolean.TRUE
		// becomes true.
		Object flag = state[4];
		return InternalUserActions.createSiteUserForGuest_aroundBody6(
				(InternalUserActions) args[0], (IPendingItemsTracker) tracker,
				(IAuthenticatedUser) authenticatedUser, (Site) site,
				Conversions.booleanValue(flag));
	}
}
