/*
 * Resumes createHiddenSiteUserForSystemAdmin: run casts state slots 1 and 2 to Site and
 * SystemUser, with no tracker slot, and returns the body's result for the receiver in args[0].
 */
package com.elverel.domain.user.service;

import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.SystemUser;

import org.aspectj.runtime.internal.AroundClosure;

public class InternalUserActions$AjcClosure9 extends AroundClosure {

	public InternalUserActions$AjcClosure9(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		Object site = state[1];
		Object systemUser = state[2];
		return InternalUserActions.createHiddenSiteUserForSystemAdmin_aroundBody8(
				(InternalUserActions) args[0], (Site) site, (SystemUser) systemUser);
	}
}
