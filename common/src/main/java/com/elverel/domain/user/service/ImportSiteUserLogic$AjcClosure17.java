/*
 * Holds a captured seven-slot argument array and, when run, calls the static
 * ImportSiteUserLogic.onExistingSystemUser_aroundBody16 with its values.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.service.impl.UserActionParams;
import com.elverel.model.workgroup.SystemUser;

import java.util.EnumSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportSiteUserLogic$AjcClosure17 extends AroundClosure {

	public ImportSiteUserLogic$AjcClosure17(Object[] args) {
		super(args);
	}

	public Object run(Object[] _AJ_args) {
		java.lang.Object[] state = super.state;
		// Every input comes from state: the instance at 0, the SystemUser at 4, the EnumSet at 5
		// and the JoinPoint at 6. The array passed to run is ignored.
		return ImportSiteUserLogic.onExistingSystemUser_aroundBody16((ImportSiteUserLogic)state[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (UserActionParams)state[3], (SystemUser)state[4], (EnumSet)state[5], (JoinPoint)state[6]);
	}
}
