/*
 * Lets AspectJ around advice proceed into
 * WorkbookService.transferWorkbooksAndViewsOwnership_aroundBody66, rebuilding its six arguments
 * from the captured state array in order: service, pending-items tracker, source user, source and
 * target user ids, and the join point. run returns null.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure67
		extends AroundClosure {
	public WorkbookService$AjcClosure67(
			Object[] var_args) {
		super(var_args);
	}

	public Object run(Object[] _aroundClosureArgs) {
		// Here the service is read from state[0], so the proceed arguments passed to run are not
		// consulted at all.
		WorkbookService ajc$this_3 = (WorkbookService) state[0];
		IPendingItemsTracker ajc$this_pendingItemsTracker_4 = (IPendingItemsTracker) state[1];
		IAuthenticatedUser ajc$this_fromUser_5 = (IAuthenticatedUser) state[2];
		int ajc$this_fromUserId_6 = Conversions.intValue(state[3]);
		int ajc$this_toUserId_7 = Conversions.intValue(state[4]);
		JoinPoint thisJoinPoint = (JoinPoint) state[5];

		WorkbookService
				.transferWorkbooksAndViewsOwnership_aroundBody66(ajc$this_3,
						ajc$this_pendingItemsTracker_4, ajc$this_fromUser_5,
						ajc$this_fromUserId_6, ajc$this_toUserId_7,
						thisJoinPoint);
		return null;
	}
}
