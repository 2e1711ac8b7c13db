/*
 * Holds a captured argument array and, when run, calls the static
 * ImportSiteUserLogic.onNotExistingUser_aroundBody12 with its values.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.service.impl.UserActionParams;

import java.util.EnumSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportSiteUserLogic$AjcClosure13 extends AroundClosure {

	public ImportSiteUserLogic$AjcClosure13(Object[] args) {
		super(args);
	}

	public Object run(Object[] _AJ_args) {
		java.lang.Object[] state = super.state;
		// All six inputs, the receiving instance included, come from state slots 0 to 5. The
		// argument array given to run plays no part in this call.
		return ImportSiteUserLogic.onNotExistingUser_aroundBody12((ImportSiteUserLogic)state[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (UserActionParams)state[3], (EnumSet)state[4], (JoinPoint)state[5]);
	}
}
