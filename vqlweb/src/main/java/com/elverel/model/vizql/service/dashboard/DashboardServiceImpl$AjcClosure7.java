/*
 * AspectJ around-closure for export: run casts the captured array's slots to service, export
 * parameters and join point, then returns the static body's result.
 */
package com.elverel.model.vizql.service.dashboard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DashboardServiceImpl$AjcClosure7 extends AroundClosure {

    public DashboardServiceImpl$AjcClosure7(Object ret[]) {
        super(ret);
    }

    public Object run(Object args[]) {
        Object ret[] = (Object[]) state;
        return DashboardServiceImpl.export_aroundBody6((DashboardServiceImpl) ret[0],
                (ExportParams) ret[1],
                (JoinPoint) ret[2]);
    }
}
