/*
 * Resumes the addUserToSite overload that identifies the site by an int: run reads state slots 1
 * to 6 and forwards them, with the receiver from args[0], to addUserToSite_aroundBody16.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.SystemUser;

import java.util.EnumSet;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class InternalUserActions$AjcClosure17 extends AroundClosure {

	public InternalUserActions$AjcClosure17(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		Object tracker = state[1];
		Object authenticatedUser = state[2];
		// The site id is held boxed in the Object state array; Conversions.intValue turns it back
		// into the int the body expects, so a stored Integer 7 becomes 7.
		Object siteId = state[3];
		Object systemUser = state[4];
		Object siteRole = state[5];
		Object options = state[6];
		return InternalUserActions.addUserToSite_aroundBody16(
				(InternalUserActions) args[0], (IPendingItemsTracker) tracker,
				(IAuthenticatedUser) authenticatedUser, Conversions.intValue(siteId),
				(SystemUser) systemUser,
				(IUser.SiteRole) siteRole,
				(EnumSet) options);
	}
}
