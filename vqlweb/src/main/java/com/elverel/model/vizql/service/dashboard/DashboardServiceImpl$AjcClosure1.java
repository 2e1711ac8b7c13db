/*
 * AspectJ around-closure for doWebLayout: when run, it reads the array given at construction as
 * service, layout parameters and join point, in that order, and calls the static body.
 */
package com.elverel.model.vizql.service.dashboard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DashboardServiceImpl$AjcClosure1 extends AroundClosure {

    public DashboardServiceImpl$AjcClosure1(Object ret[]) {
        super(ret);
    }

    public Object run(Object args[]) {
        Object ret[] = (Object[]) state;
        return DashboardServiceImpl.doWebLayout_aroundBody0((DashboardServiceImpl) ret[0],
                (LayoutParams) ret[1],
                (JoinPoint) ret[2]);
    }
}
