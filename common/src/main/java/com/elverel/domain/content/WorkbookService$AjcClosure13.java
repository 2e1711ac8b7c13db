/*
 * Lets around advice proceed into a second moveWorkbook body. It takes the tracker, the user, two
 * ints and the join point from captured state.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure13 extends AroundClosure {

	public WorkbookService$AjcClosure13(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = this.state;
		// Only the service instance comes from args[0], so a target passed to run replaces the one
		// captured. Every other argument stays as captured.
		WorkbookService.moveWorkbook_aroundBody12((WorkbookService) args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2],
				Conversions.intValue(state[3]), Conversions.intValue(state[4]), (JoinPoint) state[5]);
		return null;
	}
}
