/*
 * Lets around advice proceed into a second setWorkbookDescription body. It uses captured state for
 * all arguments except the instance.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure21 extends AroundClosure {

	public WorkbookService$AjcClosure21(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = this.state;
		// The service instance is read from args[0], so the target given to run is used. The int
		// in slot 3 is unboxed and the string in slot 4 is passed as is.
		WorkbookService.setWorkbookDescription_aroundBody20((WorkbookService) args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2],
				Conversions.intValue(state[3]), (java.lang.String) state[4], (JoinPoint) state[5]);
		return null;
	}
}
