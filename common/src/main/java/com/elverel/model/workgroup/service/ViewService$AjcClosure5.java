/*
 * Carries the deferred body of ViewService.findViewByNameAndWorkbook into the transaction advice,
 * passing the name and workbook captured in slots 1 and 2.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.Workbook;

import org.aspectj.runtime.internal.AroundClosure;

public class ViewService$AjcClosure5 extends AroundClosure {

    public ViewService$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])super.state;
        ViewService target = (ViewService)args[0];
        String name = (String)state[1];
        Workbook workbook = (Workbook)state[2];
        return ViewService.findViewByNameAndWorkbook_aroundBody4(target, name, workbook);
    }
}
