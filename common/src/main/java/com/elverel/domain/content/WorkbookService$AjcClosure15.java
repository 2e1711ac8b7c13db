/*
 * Lets around advice proceed into the setDisplayTabs body. It passes on the captured tracker,
 * user, Integer, flag and join point.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure15 extends AroundClosure {

	public WorkbookService$AjcClosure15(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = this.state;
		// The service instance comes from state[0]. Slot 3 is cast to Integer rather than unboxed,
		// so a null value reaches the body unchanged, while slot 4 is unboxed to a boolean.
		WorkbookService.setDisplayTabs_aroundBody14((WorkbookService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2],
				((java.lang.Integer) state[3]), Conversions.booleanValue(state[4]), (JoinPoint) state[5]);
		return null;
	}
}
