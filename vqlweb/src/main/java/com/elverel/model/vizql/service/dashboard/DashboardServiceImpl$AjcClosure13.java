/*
 * AspectJ around-closure for setAutoupdate: run casts the captured array's slots to service,
 * auto-update parameters and join point, then returns the static body's result.
 */
package com.elverel.model.vizql.service.dashboard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DashboardServiceImpl$AjcClosure13 extends AroundClosure {

    public DashboardServiceImpl$AjcClosure13(Object ret[]) {
        super(ret);
    }

    public Object run(Object args[]) {
        Object ret[] = (Object[]) state;
        return DashboardServiceImpl.setAutoupdate_aroundBody12((DashboardServiceImpl) ret[0],
                (AutoUpdateParams) ret[1],
                (JoinPoint) ret[2]);
    }
}
