/*
 * Closure that the around advice calls to continue into the getSessionTcv body. run reads the
 * service, the VizqlParams and the join point from its state array and returns the body's result.
 */
package com.elverel.model.vizql.service.session;

import com.elverel.model.vizql.service.VizqlParams;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VizqlSessionService$AjcClosure1 extends AroundClosure {

    public VizqlSessionService$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = (Object[]) this.state;
        // The casts need the state array to hold the service at index 0, the params at 1 and the
        // join point at 2.
        return VizqlSessionService.getSessionTcv_aroundBody0((VizqlSessionService) state[0], (VizqlParams) state[1], (JoinPoint) state[2]);
    }
}
