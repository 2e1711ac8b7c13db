/*
 * Resumes the addUserToSite body that takes a Site object: the constructor keeps the captured
 * values as state, and run passes state slots 1 to 6, cast back to their types, to
 * addUserToSite_aroundBody10 with the receiver from args[0].
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.SystemUser;

import java.util.EnumSet;

import org.aspectj.runtime.internal.AroundClosure;

public class InternalUserActions$AjcClosure11 extends AroundClosure {

	public InternalUserActions$AjcClosure11(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		Object tracker = state[1];
		Object authenticatedUser = state[2];
		Object site = state[3];
		Object systemUser = state[4];
		Object siteRole = state[5];
		// The option set is cast to a raw EnumSet, so its element type is not checked at this
		// point.
		Object options = state[6];
		return InternalUserActions.addUserToSite_aroundBody10(
				(InternalUserActions) args[0], (IPendingItemsTracker) tracker,
				(IAuthenticatedUser) authenticatedUser, (Site) site, (SystemUser) systemUser,
				(IUser.SiteRole) siteRole,
				(EnumSet) options);
	}
}
