/*
 * Closure that the around advice calls to continue into the getInitialBootstrapParams body. It
 * unpacks the service, the BootstrapParams and the join point from state and returns the result.
 */
package com.elverel.model.vizql.service.session;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VizqlSessionService$AjcClosure23 extends AroundClosure {

    public VizqlSessionService$AjcClosure23(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = (Object[]) this.state;
        return VizqlSessionService.getInitialBootstrapParams_aroundBody22((VizqlSessionService) state[0], (BootstrapParams) state[1], (JoinPoint) state[2]);
    }
}
