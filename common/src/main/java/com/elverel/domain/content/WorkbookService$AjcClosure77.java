/*
 * Lets AspectJ around advice proceed into
 * WorkbookService.getCustomizedViewsForWorkbookByCreatorAndName_aroundBody76. It passes the user,
 * workbook id, view id and name read from state[1] through state[4], plus the service from the
 * proceed arguments, and returns the body's result unchanged.
 */
package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure77
		extends AroundClosure {
	public WorkbookService$AjcClosure77(
			Object[] var_args) {
		super(var_args);
	}

	public Object run(Object[] _aroundClosureArgs) {
		IAuthenticatedUser ajc$this_user_0 = (IAuthenticatedUser) state[1];
		int ajc$this_workbookId_1 = Conversions.intValue(state[2]);
		int ajc$this_viewId_2 = Conversions.intValue(state[3]);
		String ajc$this_name_3 = (String) state[4];
		return WorkbookService
				.getCustomizedViewsForWorkbookByCreatorAndName_aroundBody76(
						(WorkbookService) _aroundClosureArgs[0], ajc$this_user_0,
						ajc$this_workbookId_1, ajc$this_viewId_2, ajc$this_name_3);
	}
}
