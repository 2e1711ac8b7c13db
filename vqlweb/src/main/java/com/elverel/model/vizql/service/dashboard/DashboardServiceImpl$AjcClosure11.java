/*
 * AspectJ around-closure for getAutoupdate: run takes the captured array, casts its three slots to
 * service, VizqlParams and join point, and returns what the static body returns.
 */
package com.elverel.model.vizql.service.dashboard;

import com.elverel.model.vizql.service.VizqlParams;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DashboardServiceImpl$AjcClosure11 extends AroundClosure {

    public DashboardServiceImpl$AjcClosure11(Object ret[]) {
        super(ret);
    }

    public Object run(Object args[]) {
        Object ret[] = (Object[]) state;
        return DashboardServiceImpl.getAutoupdate_aroundBody10((DashboardServiceImpl) ret[0],
                (VizqlParams) ret[1],
                (JoinPoint) ret[2]);
    }
}
