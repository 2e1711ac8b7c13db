/*
 * Holds a captured argument array and, when run, calls the static
 * ImportSiteUserLogic.importUser_aroundBody2 with its values.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.service.impl.UserActionParams;

import java.util.EnumSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportSiteUserLogic$AjcClosure3 extends AroundClosure {

	public ImportSiteUserLogic$AjcClosure3(Object[] args) {
		super(args);
	}

	public Object run(Object[] _AJ_args) {
		java.lang.Object[] state = super.state;
		// The instance is read from the first element of the array passed to run, so it need not
		// match state[0]. Captured slots 1 to 5 supply the other five inputs.
		return ImportSiteUserLogic.importUser_aroundBody2((ImportSiteUserLogic)_AJ_args[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (UserActionParams)state[3], (EnumSet)state[4], (JoinPoint)state[5]);
	}
}
