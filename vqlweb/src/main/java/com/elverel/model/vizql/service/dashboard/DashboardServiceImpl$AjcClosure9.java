/*
 * AspectJ around-closure for refresh: run casts the captured array's three slots to service,
 * VizqlParams and join point, in that order, and returns the static body's result.
 */
package com.elverel.model.vizql.service.dashboard;

import com.elverel.model.vizql.service.VizqlParams;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DashboardServiceImpl$AjcClosure9 extends AroundClosure {

    public DashboardServiceImpl$AjcClosure9(Object ret[]) {
        super(ret);
    }

    public Object run(Object args[]) {
        Object ret[] = (Object[]) state;
        return DashboardServiceImpl.refresh_aroundBody8((DashboardServiceImpl) ret[0],
                (VizqlParams) ret[1],
                (JoinPoint) ret[2]);
    }
}
