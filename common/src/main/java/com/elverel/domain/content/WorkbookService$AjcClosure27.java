/*
 * Lets around advice proceed into the deleteWorkbook body. It unpacks the tracker, the user, one
 * int and the join point from captured state.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure27 extends AroundClosure {

	public WorkbookService$AjcClosure27(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = this.state;
		// Every argument, including the service instance in state[0], comes from captured state.
		// The join point sits in slot 4 because this call takes only one int.
		WorkbookService.deleteWorkbook_aroundBody26((WorkbookService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2],
				Conversions.intValue(state[3]), (JoinPoint) state[4]);
		return null;
	}
}
