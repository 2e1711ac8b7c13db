/*
 * Lets around advice proceed into a second setDisplayTabs body. It rebuilds the call from captured
 * state.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure17 extends AroundClosure {

	public WorkbookService$AjcClosure17(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = this.state;
		// The service instance is read from args[0]. Slot 3 stays a boxed Integer, so null is
		// passed through; only the flag in slot 4 is unboxed.
		WorkbookService.setDisplayTabs_aroundBody16((WorkbookService) args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2],
				((java.lang.Integer) state[3]), Conversions.booleanValue(state[4]), (JoinPoint) state[5]);
		return null;
	}
}
