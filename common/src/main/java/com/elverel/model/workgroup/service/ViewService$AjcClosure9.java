/*
 * Carries the deferred body of findViewBySheetIdWorkbookIdAndSiteId into the transaction advice.
 * The body's View result is returned.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

public class ViewService$AjcClosure9 extends AroundClosure {

    public ViewService$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])super.state;
        ViewService target = (ViewService)args[0];
        String sheetId = (String)state[1];
        // Both ids are kept as Integer objects and cast back without unboxing.
        Integer workbookId = (Integer)state[2];
        Integer siteId = (Integer)state[3];
        return ViewService.findViewBySheetIdWorkbookIdAndSiteId_aroundBody8(target, sheetId, workbookId, siteId);
    }
}
