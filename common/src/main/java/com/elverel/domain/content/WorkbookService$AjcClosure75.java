/*
 * Lets AspectJ around advice proceed into WorkbookService.getCustomizedView_aroundBody74 with the
 * user from state[1] and the unboxed customized view id from state[2]. run returns whatever object
 * the body returns.
 */
package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure75 extends AroundClosure {
	public WorkbookService$AjcClosure75(Object[] var_args) {
		super(var_args);
	}

	public Object run(Object[] _aroundClosureArgs) {
		IAuthenticatedUser ajc$this_user_0 = (IAuthenticatedUser) state[1];
		int ajc$this_customizedViewId_1 = Conversions.intValue(state[2]);
		return WorkbookService.getCustomizedView_aroundBody74(
				(WorkbookService) _aroundClosureArgs[0], ajc$this_user_0,
				ajc$this_customizedViewId_1);
	}
}
