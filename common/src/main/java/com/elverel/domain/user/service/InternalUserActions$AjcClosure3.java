/*
 * Resumes createSiteUserNoLicenseRequiredNoIndex, which, unlike the
 * createSiteUserNoLicenseRequired closure, takes no tracker: run reads only state slots 1 to 3,
 * the site, system user and role.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.SystemUser;

import org.aspectj.runtime.internal.AroundClosure;

public class InternalUserActions$AjcClosure3 extends AroundClosure {

	public InternalUserActions$AjcClosure3(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		Object site = state[1];
		Object systemUser = state[2];
		Object siteRole = state[3];
		// The body's result is returned as is.
		return InternalUserActions.createSiteUserNoLicenseRequiredNoIndex_aroundBody2(
				(InternalUserActions) args[0], (Site) site,
				(SystemUser) systemUser,
				(IUser.SiteRole) siteRole);
	}
}
