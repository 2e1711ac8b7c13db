/*
 * Lets AspectJ around advice proceed into WorkbookService.removeWorkbookTags_aroundBody8 with the
 * tracker, user, workbook id, tag set and join point from state[1] through state[5]. run returns
 * null.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure9 extends
		AroundClosure {
	public WorkbookService$AjcClosure9(Object[] var_args) {
		super(var_args);
	}

	public Object run(Object[] _aroundClosureArgs) {
		IPendingItemsTracker ajc$this_pendingItemsTracker_4 = (IPendingItemsTracker) state[1];
		IAuthenticatedUser ajc$this_user_5 = (IAuthenticatedUser) state[2];
		int ajc$this_workbookId_6 = Conversions.intValue(state[3]);
		Set ajc$this_tagValues_7 = (Set) state[4];
		JoinPoint thisJoinPoint = (JoinPoint) state[5];

		// The service comes from the first proceed argument rather than from state, so state[0] is
		// not read here.
		WorkbookService.removeWorkbookTags_aroundBody8(
				(WorkbookService) _aroundClosureArgs[0],
				ajc$this_pendingItemsTracker_4, ajc$this_user_5,
				ajc$this_workbookId_6, ajc$this_tagValues_7, thisJoinPoint);
		return null;
	}
}
