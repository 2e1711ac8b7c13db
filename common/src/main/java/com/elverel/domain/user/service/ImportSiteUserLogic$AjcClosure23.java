/*
 * Holds a captured seven-slot argument array and, when run, calls the static
 * ImportSiteUserLogic.onExistingUser_aroundBody22 with its values.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.service.impl.UserActionParams;
import com.elverel.model.workgroup.User;

import java.util.EnumSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportSiteUserLogic$AjcClosure23 extends AroundClosure {

	public ImportSiteUserLogic$AjcClosure23(Object[] args) {
		super(args);
	}

	public Object run(Object[] _AJ_args) {
		java.lang.Object[] state = super.state;
		// The instance comes from the first element of the run argument array rather than
		// state[0]. Captured slots 1 to 6 supply the rest, with the User at 4.
		return ImportSiteUserLogic.onExistingUser_aroundBody22((ImportSiteUserLogic)_AJ_args[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (UserActionParams)state[3], (User)state[4], (EnumSet)state[5], (JoinPoint)state[6]);
	}
}
