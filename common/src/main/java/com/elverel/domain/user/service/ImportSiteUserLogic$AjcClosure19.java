/*
 * Holds a captured seven-slot argument array and, when run, calls the static
 * ImportSiteUserLogic.onExistingSystemUser_aroundBody18 with its values.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.service.impl.UserActionParams;
import com.elverel.model.workgroup.SystemUser;

import java.util.EnumSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportSiteUserLogic$AjcClosure19 extends AroundClosure {

	public ImportSiteUserLogic$AjcClosure19(Object[] args) {
		super(args);
	}

	public Object run(Object[] _AJ_args) {
		java.lang.Object[] state = super.state;
		// Only the instance is taken from the first element of the array passed to run. Slots 1 to
		// 6 of the captured state fill the other parameters, with the SystemUser at index 4 and
		// the JoinPoint at 6.
		return ImportSiteUserLogic.onExistingSystemUser_aroundBody18((ImportSiteUserLogic)_AJ_args[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (UserActionParams)state[3], (SystemUser)state[4], (EnumSet)state[5], (JoinPoint)state[6]);
	}
}
