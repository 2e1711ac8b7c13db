/*
 * AspectJ around-closure for pushKeychainToVizqlSession. Its state holds, in order, the service,
 * the VizqlParams, the AuthorizeViewParams, a raw Map and the join point, which run passes to the
 * static around-body method, then returns null.
 */
package com.elverel.model.vizql.service.viewer;

import com.elverel.model.vizql.service.VizqlParams;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ViewerServiceImpl$AjcClosure5 extends AroundClosure { public ViewerServiceImpl$AjcClosure5(Object[] args) { super(args); }
    public Object run(Object[] args)
    {
        Object[] state = this.state;

        ViewerServiceImpl viewerService = (ViewerServiceImpl)state[0];
        VizqlParams vizqlParams = (VizqlParams)state[1];
        AuthorizeViewParams authorizeParams = (AuthorizeViewParams)state[2];
        Map map = (Map)state[3];
        JoinPoint joinPoint = (JoinPoint)state[4];

        ViewerServiceImpl.pushKeychainToVizqlSession_aroundBody4(viewerService, vizqlParams, authorizeParams, map, joinPoint);
        return null;
    }
}
