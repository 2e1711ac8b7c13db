/*
 * Lets around advice proceed into a second deleteWorkbookInternal body. It takes all arguments
 * from captured state except the instance.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure33 extends AroundClosure {

	public WorkbookService$AjcClosure33(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = this.state;
		// The service instance is read from args[0]. The tracker, user, int and join point come
		// from state slots 1 to 4.
		WorkbookService.deleteWorkbookInternal_aroundBody32((WorkbookService) args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2],
				Conversions.intValue(state[3]), (JoinPoint) state[4]);
		return null;
	}
}
