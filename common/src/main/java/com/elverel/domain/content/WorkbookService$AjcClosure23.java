/*
 * Lets around advice proceed into the setWorkbookName body. It unpacks the tracker, the user, an
 * int, a string and the join point from captured state.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure23 extends AroundClosure {

	public WorkbookService$AjcClosure23(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = this.state;
		// The service instance is read from state[0], so the target captured at construction is
		// used. Any args passed to run have no effect.
		WorkbookService.setWorkbookName_aroundBody22((WorkbookService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2],
				Conversions.intValue(state[3]), (java.lang.String) state[4], (JoinPoint) state[5]);
		return null;
	}
}
