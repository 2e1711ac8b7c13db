/*
 * AspectJ around-closure for setParameter: run casts the captured array's slots to service,
 * parameter parameters and join point, then returns the static body's result.
 */
package com.elverel.model.vizql.service.dashboard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DashboardServiceImpl$AjcClosure19 extends AroundClosure {

    public DashboardServiceImpl$AjcClosure19(Object ret[]) {
        super(ret);
    }

    public Object run(Object args[]) {
        Object ret[] = (Object[]) state;
        return DashboardServiceImpl.setParameter_aroundBody18((DashboardServiceImpl) ret[0],
                (ParameterParams) ret[1],
                (JoinPoint) ret[2]);
    }
}
