/*
 * Lets AspectJ around advice proceed into WorkbookService.revertWorkbook_aroundBody78. run
 * rebuilds the user, site id, workbook id, revert parameters, user id list and copy-on-write flag
 * from state[1] through state[6], then returns null.
 */
package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WorkbookService$AjcClosure79 extends AroundClosure {
	public WorkbookService$AjcClosure79(Object[] var_args) {
		super(var_args);
	}

	public Object run(Object[] _aroundClosureArgs) {
		com.elverel.domain.user.IAuthenticatedUser ajc$this_user_0 = (com.elverel.domain.user.IAuthenticatedUser) state[1];
		int ajc$this_siteId_1 = Conversions.intValue(state[2]);
		int ajc$this_workbookId_2 = Conversions.intValue(state[3]);
		IRevertResourceParams ajc$this_revertParams_3 = (IRevertResourceParams) state[4];
		List ajc$this_userIds_4 = (List) state[5];
		// The flag is kept as a Boolean object rather than unboxed, so a null value reaches the
		// body as null.
		Boolean ajc$this_copyOnWriteEnabled_5 = (Boolean) state[6];
		WorkbookService.revertWorkbook_aroundBody78(
				(WorkbookService) _aroundClosureArgs[0], ajc$this_user_0,
				ajc$this_siteId_1, ajc$this_workbookId_2,
				ajc$this_revertParams_3, ajc$this_userIds_4,
				ajc$this_copyOnWriteEnabled_5);
		return null;
	}
}
