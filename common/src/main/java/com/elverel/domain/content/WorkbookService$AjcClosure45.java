/*
 * Lets around advice proceed into a second addViewTags body. It takes every argument except the
 * instance from captured state.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure45 extends AroundClosure {

	public WorkbookService$AjcClosure45(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = this.state;
		// The service instance is read from args[0]. The int in slot 3 is unboxed, and the Set in
		// slot 4 is passed as captured.
		WorkbookService.addViewTags_aroundBody44((WorkbookService) args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2],
				Conversions.intValue(state[3]), (Set) state[4], (JoinPoint) state[5]);
		return null;
	}
}
