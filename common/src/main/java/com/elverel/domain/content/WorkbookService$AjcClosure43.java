/*
 * Lets around advice proceed into the addViewTags body. It unpacks the tracker, the user, an int,
 * a raw Set and the join point from captured state.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure43 extends AroundClosure {

	public WorkbookService$AjcClosure43(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = this.state;
		// The service instance comes from state[0], so the captured target is used. The Set in
		// slot 4 is cast without element checks.
		WorkbookService.addViewTags_aroundBody42((WorkbookService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2],
				Conversions.intValue(state[3]), (Set) state[4], (JoinPoint) state[5]);
		return null;
	}
}
