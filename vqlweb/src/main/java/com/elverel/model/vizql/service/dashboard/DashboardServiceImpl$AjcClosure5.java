/*
 * AspectJ around-closure for fetchImage: run casts the captured array's slots to service, image
 * parameters and join point, then returns the static body's result.
 */
package com.elverel.model.vizql.service.dashboard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DashboardServiceImpl$AjcClosure5 extends AroundClosure {

    public DashboardServiceImpl$AjcClosure5(Object ret[]) {
        super(ret);
    }

    public Object run(Object args[]) {
        Object ret[] = (Object[]) state;
        return DashboardServiceImpl.fetchImage_aroundBody4((DashboardServiceImpl) ret[0],
                (FetchImageParams) ret[1],
                (JoinPoint) ret[2]);
    }
}
