/*
 * Defers the body of deleteAllViewOptionsForWorkbook for one workbook id until around advice
 * proceeds. Null is returned because the body yields nothing.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ViewOptionServiceImpl$AjcClosure27 extends AroundClosure {

    public ViewOptionServiceImpl$AjcClosure27(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])super.state;
        ViewOptionServiceImpl target = (ViewOptionServiceImpl)args[0];
        // The workbook id is unboxed from state slot 1.
        int workbookId = Conversions.intValue(state[1]);
        ViewOptionServiceImpl.deleteAllViewOptionsForWorkbook_aroundBody26(target, workbookId);
        return null;
    }
}
