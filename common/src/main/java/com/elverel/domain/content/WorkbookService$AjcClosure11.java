/*
 * Lets around advice proceed into the moveWorkbook body. It unpacks the tracker, the user, two
 * ints and the join point that were captured in state.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure11 extends AroundClosure {

	public WorkbookService$AjcClosure11(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = this.state;
		// The service instance is read from state[0], so the object captured at construction is
		// used. The args array passed to run is not read at all.
		WorkbookService.moveWorkbook_aroundBody10((WorkbookService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2],
				Conversions.intValue(state[3]), Conversions.intValue(state[4]), (JoinPoint) state[5]);
		// The body's outcome is not captured, so the advice always gets null back from this
		// closure.
		return null;
	}
}
