/*
 * Lets around advice proceed into the setWorkbookOwner body. It unpacks the tracker, the user, two
 * ints and the join point from captured state.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure35 extends AroundClosure {

	public WorkbookService$AjcClosure35(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = this.state;
		// The service instance is read from state[0]. Both ints in slots 3 and 4 are unboxed
		// before the call, and the args array is ignored.
		WorkbookService.setWorkbookOwner_aroundBody34((WorkbookService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2],
				Conversions.intValue(state[3]), Conversions.intValue(state[4]), (JoinPoint) state[5]);
		return null;
	}
}
