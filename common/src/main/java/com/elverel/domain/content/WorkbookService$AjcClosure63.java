/*
 * Lets AspectJ around advice proceed into WorkbookService.deleteSheetImagesByUser_aroundBody62,
 * unpacking the user from state[1] and the site id from state[2]. The target service comes from
 * the first proceed argument, and run always returns null.
 */
package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure63 extends
		AroundClosure {
	public WorkbookService$AjcClosure63(Object[] var_args) {
		super(var_args);
	}

	public Object run(Object[] _aroundClosureArgs) {
		com.elverel.domain.user.IAuthenticatedUser ajc$this_user_0 = (com.elverel.domain.user.IAuthenticatedUser) state[1];
		int ajc$this_siteId_1 = Conversions.intValue(state[2]);
		WorkbookService.deleteSheetImagesByUser_aroundBody62(
				(WorkbookService) _aroundClosureArgs[0], ajc$this_user_0,
				ajc$this_siteId_1);
		return null;
	}
}
