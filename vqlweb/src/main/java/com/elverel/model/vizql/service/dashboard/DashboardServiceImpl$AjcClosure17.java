/*
 * AspectJ around-closure for setCurrentPage: run casts the captured array's slots to service, page
 * parameters and join point, then calls the static body.
 */
package com.elverel.model.vizql.service.dashboard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DashboardServiceImpl$AjcClosure17 extends AroundClosure {

    public DashboardServiceImpl$AjcClosure17(Object ret[]) {
        super(ret);
    }

    public Object run(Object args[]) {
        Object ret[] = (Object[]) state;
        DashboardServiceImpl.setCurrentPage_aroundBody16((DashboardServiceImpl) ret[0],
                (SetCurrentPageParams) ret[1],
                (JoinPoint) ret[2]);
        // run must return an Object, so it returns null after the body, which yields nothing.
        return null;
    }
}
