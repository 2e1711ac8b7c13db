/*
 * AspectJ around-closure for generateSharedViewStaticImageIfNeeded: run casts the captured array's
 * slots to service, export parameters and join point, calls the static body, and returns null
 * because that body yields nothing.
 */
package com.elverel.model.vizql.service.dashboard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DashboardServiceImpl$AjcClosure23 extends AroundClosure {

    public DashboardServiceImpl$AjcClosure23(Object ret[]) {
        super(ret);
    }

    public Object run(Object args[]) {
        Object ret[] = (Object[]) state;
        DashboardServiceImpl.generateSharedViewStaticImageIfNeeded_aroundBody22(
                (DashboardServiceImpl) ret[0],
                (ExportParams) ret[1],
                (JoinPoint) ret[2]);
        return null;
    }
}
