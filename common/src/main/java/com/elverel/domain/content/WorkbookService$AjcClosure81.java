/*
 * Lets AspectJ around advice proceed into
 * WorkbookService.removeWorkbookVersionContent_aroundBody80. The user comes from state[1], and the
 * workbook id and version number are unboxed from state[2] and state[3]; run then returns null.
 */
package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure81 extends
		AroundClosure {
	public WorkbookService$AjcClosure81(Object[] var_args) {
		super(var_args);
	}

	public Object run(Object[] _aroundClosureArgs) {
		com.elverel.domain.user.IAuthenticatedUser ajc$this_user_0 = (com.elverel.domain.user.IAuthenticatedUser) state[1];
		int ajc$this_workbookId_2 = Conversions.intValue(state[2]);
		int ajc$this_version_3 = Conversions.intValue(state[3]);
		WorkbookService.removeWorkbookVersionContent_aroundBody80(
				(WorkbookService) _aroundClosureArgs[0], ajc$this_user_0,
				ajc$this_workbookId_2, ajc$this_version_3);
		return null;
	}
}
