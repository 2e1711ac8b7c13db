/*
 * Holds a captured argument array and, when run, calls the static
 * ImportSiteUserLogic.importExternalUser_aroundBody6 with its values.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.service.impl.UserActionParams;

import java.util.EnumSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportSiteUserLogic$AjcClosure7 extends AroundClosure {

	public ImportSiteUserLogic$AjcClosure7(Object[] args) {
		super(args);
	}

	public Object run(Object[] _AJ_args) {
		java.lang.Object[] state = super.state;
		// The instance is read from the first element of the array passed to run instead of
		// state[0]. The remaining five inputs still come from captured slots 1 to 5.
		return ImportSiteUserLogic.importExternalUser_aroundBody6((ImportSiteUserLogic)_AJ_args[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (UserActionParams)state[3], (EnumSet)state[4], (JoinPoint)state[5]);
	}
}
