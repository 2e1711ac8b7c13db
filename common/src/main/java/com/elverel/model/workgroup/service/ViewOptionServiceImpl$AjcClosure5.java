/*
 * Defers the body of updateViewOptionForWorkbook, the overload taking a Workbook and a
 * ViewOptionKey object, until around advice proceeds. The result is returned as is.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.ViewOptionKey;
import com.elverel.model.workgroup.Workbook;

import org.aspectj.runtime.internal.AroundClosure;

public class ViewOptionServiceImpl$AjcClosure5 extends AroundClosure {

    public ViewOptionServiceImpl$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])super.state;
        // The target comes from the advice's arguments. Workbook, key and value come from state
        // slots 1 to 3.
        ViewOptionServiceImpl target = (ViewOptionServiceImpl)args[0];
        Workbook workbook = (Workbook)state[1];
        ViewOptionKey key = (ViewOptionKey)state[2];
        String value = (String)state[3];
        return ViewOptionServiceImpl.updateViewOptionForWorkbook_aroundBody4(target, workbook, key, value);
    }
}
