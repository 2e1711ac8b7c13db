/*
 * Lets around advice proceed into a second addWorkbookTags body. It takes the tracker, the user,
 * an int, a Set and the join point from captured state.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure5 extends AroundClosure {

	public WorkbookService$AjcClosure5(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = this.state;
		// Only the service instance comes from args[0], so a target passed to run replaces the
		// captured one. The other arguments stay as captured.
		WorkbookService.addWorkbookTags_aroundBody4((WorkbookService) args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2],
				Conversions.intValue(state[3]), (Set) state[4], (JoinPoint) state[5]);
		return null;
	}
}
