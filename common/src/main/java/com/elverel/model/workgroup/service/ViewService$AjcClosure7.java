/*
 * Carries the deferred body of findViewByNameWorkbookAndProject into the transaction advice. The
 * body's View result is returned.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;

public class ViewService$AjcClosure7 extends AroundClosure {

    public ViewService$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])super.state;
        ViewService target = (ViewService)args[0];
        String viewName = (String)state[1];
        String workbookName = (String)state[2];
        // projectId is captured as an Integer object, so it is cast rather than unboxed.
        Integer projectId = (Integer)state[3];
        return ViewService.findViewByNameWorkbookAndProject_aroundBody6(target, viewName, workbookName, projectId);
    }
}
