/*
 * Lets around advice proceed into a second setWorkbookName body. It uses captured state for the
 * tracker, user, int, string and join point.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure25 extends AroundClosure {

	public WorkbookService$AjcClosure25(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = this.state;
		// Only the service instance comes from args[0]. The remaining five arguments are read from
		// state slots 1 to 5.
		WorkbookService.setWorkbookName_aroundBody24((WorkbookService) args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2],
				Conversions.intValue(state[3]), (java.lang.String) state[4], (JoinPoint) state[5]);
		return null;
	}
}
