/*
 * Defers the body of updateViewOptionForWorkbook, the overload keyed by workbook id and a string
 * key, until around advice proceeds. The body's result is returned unchanged.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ViewOptionServiceImpl$AjcClosure15 extends AroundClosure {

    public ViewOptionServiceImpl$AjcClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])super.state;
        ViewOptionServiceImpl target = (ViewOptionServiceImpl)args[0];
        // Slot 1 holds the workbook id as a boxed object, so Conversions unboxes it to the int the
        // body expects.
        int workbookId = Conversions.intValue(state[1]);
        String key = (String)state[2];
        String value = (String)state[3];
        return ViewOptionServiceImpl.updateViewOptionForWorkbook_aroundBody14(target, workbookId, key, value);
    }
}
