/*
 * AspectJ around-closure for applyLink: run casts the captured array's slots to service, link
 * parameters and join point, then returns the static body's result.
 */
package com.elverel.model.vizql.service.dashboard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DashboardServiceImpl$AjcClosure15 extends AroundClosure {

    public DashboardServiceImpl$AjcClosure15(Object ret[]) {
        super(ret);
    }

    public Object run(Object args[]) {
        Object ret[] = (Object[]) state;
        return DashboardServiceImpl.applyLink_aroundBody14((DashboardServiceImpl) ret[0],
                (ApplylinkParams) ret[1],
                (JoinPoint) ret[2]);
    }
}
