/*
 * Lets around advice proceed into the createSiteUserNoLicenseRequired body: the constructor keeps
 * the captured values as state, and run casts state slots 1 to 4 back to their types and calls the
 * static body.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.SystemUser;

import org.aspectj.runtime.internal.AroundClosure;

public class InternalUserActions$AjcClosure1 extends AroundClosure {

	public InternalUserActions$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		// Slot 0 is not read here; the receiver comes from args[0] passed to run instead.
		Object[] state = super.state;
		Object tracker = state[1];
		Object site = state[2];
		Object systemUser = state[3];
		Object siteRole = state[4];
		return InternalUserActions.createSiteUserNoLicenseRequired_aroundBody0(
				(InternalUserActions) args[0], (IPendingItemsTracker) tracker,
				(Site) site, (SystemUser) systemUser,
				(IUser.SiteRole) siteRole);
	}
}
