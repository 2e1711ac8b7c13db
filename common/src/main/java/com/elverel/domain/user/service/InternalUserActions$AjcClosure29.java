/*
 * Resumes importDefaultSiteDefaultProjectOwner: run casts state slots 1 to 3 to tracker,
 * authenticated user and Site, calls the static body on the receiver from args[0], and hands its
 * result back to the advice.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.Site;

import org.aspectj.runtime.internal.AroundClosure;

public class InternalUserActions$AjcClosure29 extends AroundClosure {

	public InternalUserActions$AjcClosure29(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		Object tracker = state[1];
		Object authenticatedUser = state[2];
		Object site = state[3];
		return InternalUserActions.importDefaultSiteDefaultProjectOwner_aroundBody28(
				(InternalUserActions) args[0], (IPendingItemsTracker) tracker,
				(IAuthenticatedUser) authenticatedUser, (Site) site);
	}
}
