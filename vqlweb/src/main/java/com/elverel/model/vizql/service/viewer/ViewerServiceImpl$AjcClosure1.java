/*
 * AspectJ around-closure whose run method unpacks the service, the transition parameters and the
 * join point from state slots 0 to 2 and calls the static around-body method, returning its result
 * unchanged.
 */
package com.elverel.model.vizql.service.viewer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ViewerServiceImpl$AjcClosure1 extends AroundClosure { public ViewerServiceImpl$AjcClosure1(Object[] args) { super(args); }

    public Object run(Object[] args)
    {
        Object[] state = this.state;

        ViewerServiceImpl viewerService = (ViewerServiceImpl)state[0];
        TransitionSessionParams params = (TransitionSessionParams)state[1];
        JoinPoint joinPoint = (JoinPoint)state[2];
        Object result = ViewerServiceImpl.getVQLSessionSheetAndVerifyUser_aroundBody0(viewerService, params, joinPoint);


        return result;
    }
}
