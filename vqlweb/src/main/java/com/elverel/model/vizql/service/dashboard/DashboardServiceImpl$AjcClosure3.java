/*
 * AspectJ around-closure for getTempFile: run casts the captured array's three slots, in order, to
 * service, temp-file parameters and join point, then returns whatever the static body returns.
 */
package com.elverel.model.vizql.service.dashboard;

import com.elverel.model.vizql.service.session.GetTempFileParams;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DashboardServiceImpl$AjcClosure3 extends AroundClosure {

    public DashboardServiceImpl$AjcClosure3(Object ret[]) {
        super(ret);
    }

    public Object run(Object args[]) {
        Object ret[] = (Object[]) state;
        return DashboardServiceImpl.getTempFile_aroundBody2((DashboardServiceImpl) ret[0],
                (GetTempFileParams) ret[1],
                (JoinPoint) ret[2]);
    }
}
