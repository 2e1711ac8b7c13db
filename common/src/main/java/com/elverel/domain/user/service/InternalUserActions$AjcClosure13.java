/*
 * Resumes the addUserToDefaultSite body for around advice: run reads state slots 1 to 4 captured
 * at construction, casts them, and invokes the static body on the receiver from args[0].
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.SystemUser;

import org.aspectj.runtime.internal.AroundClosure;

public class InternalUserActions$AjcClosure13 extends AroundClosure {

	public InternalUserActions$AjcClosure13(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		Object tracker = state[1];
		Object authenticatedUser = state[2];
		Object site = state[3];
		Object systemUser = state[4];
		InternalUserActions.addUserToDefaultSite_aroundBody12(
				(InternalUserActions) args[0], (IPendingItemsTracker) tracker,
				(IAuthenticatedUser) authenticatedUser, (Site) site, (SystemUser) systemUser);
		// The body returns nothing, but run must yield an Object, so it returns null.
		return null;
	}
}
