/*
 * Closure that the around advice calls to continue into the getCapabilities body. run unpacks the
 * service, the GetCapabilitiesParams and the join point from the state array and returns the
 * result.
 */
package com.elverel.model.vizql.service.session;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VizqlSessionService$AjcClosure17 extends AroundClosure {

    public VizqlSessionService$AjcClosure17(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = (Object[]) this.state;
        return VizqlSessionService.getCapabilities_aroundBody16((VizqlSessionService) state[0], (GetCapabilitiesParams) state[1], (JoinPoint) state[2]);
    }
}
