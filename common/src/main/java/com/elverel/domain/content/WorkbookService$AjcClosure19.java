/*
 * Lets around advice proceed into the setWorkbookDescription body. It unpacks the tracker, the
 * user, an int, a string and the join point from captured state.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure19 extends AroundClosure {

	public WorkbookService$AjcClosure19(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = this.state;
		// Every argument is taken from state, including the service instance in state[0]. The args
		// array passed to run is ignored.
		WorkbookService.setWorkbookDescription_aroundBody18((WorkbookService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2],
				Conversions.intValue(state[3]), (java.lang.String) state[4], (JoinPoint) state[5]);
		return null;
	}
}
