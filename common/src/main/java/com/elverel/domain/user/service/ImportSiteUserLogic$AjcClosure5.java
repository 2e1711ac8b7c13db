/*
 * Holds a captured argument array and, when run, calls the static
 * ImportSiteUserLogic.importExternalUser_aroundBody4 with its values.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.service.impl.UserActionParams;

import java.util.EnumSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportSiteUserLogic$AjcClosure5 extends AroundClosure {

	public ImportSiteUserLogic$AjcClosure5(Object[] args) {
		super(args);
	}

	public Object run(Object[] _AJ_args) {
		java.lang.Object[] state = super.state;
		// All six inputs, instance included, come from state slots 0 to 5. The array given to run
		// is ignored, and a mistyped slot throws ClassCastException.
		return ImportSiteUserLogic.importExternalUser_aroundBody4((ImportSiteUserLogic)state[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (UserActionParams)state[3], (EnumSet)state[4], (JoinPoint)state[5]);
	}
}
