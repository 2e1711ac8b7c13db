/*
 * Holds a captured argument array and, when run, calls the static
 * ImportSiteUserLogic.importUser_aroundBody0 with its values.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.service.impl.UserActionParams;

import java.util.EnumSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original importUser body
public class ImportSiteUserLogic$AjcClosure1 extends AroundClosure {

	public ImportSiteUserLogic$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] _AJ_args) {
		java.lang.Object[] state = super.state;
		// All six inputs, the ImportSiteUserLogic instance included, come from state slots 0 to 5
		// in this order. The array passed to run is ignored, and a value of the wrong type in any
		// slot throws ClassCastException.
		return ImportSiteUserLogic.importUser_aroundBody0((ImportSiteUserLogic)state[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (UserActionParams)state[3], (EnumSet)state[4], (JoinPoint)state[5]);
	}
}
