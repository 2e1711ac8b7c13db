/*
 * Resumes createSiteUserUnlicensed: run casts state slots 1 to 3 to tracker, Site and SystemUser
 * and returns the result of createSiteUserUnlicensed_aroundBody4 for the receiver in args[0].
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.SystemUser;

import org.aspectj.runtime.internal.AroundClosure;

public class InternalUserActions$AjcClosure5 extends AroundClosure {

	public InternalUserActions$AjcClosure5(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		Object tracker = state[1];
		Object site = state[2];
		Object systemUser = state[3];
		return InternalUserActions.createSiteUserUnlicensed_aroundBody4(
				(InternalUserActions) args[0], (IPendingItemsTracker) tracker,
				(Site) site, (SystemUser) systemUser);
	}
}
