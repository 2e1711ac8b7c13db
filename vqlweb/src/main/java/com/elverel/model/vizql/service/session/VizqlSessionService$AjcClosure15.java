/*
 * Closure that the around advice calls to continue into the ensureLayout body. run casts state[0]
 * to the service and state[1] to EnsureParams, and returns the body's result.
 */
package com.elverel.model.vizql.service.session;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VizqlSessionService$AjcClosure15 extends AroundClosure {

    public VizqlSessionService$AjcClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = (Object[]) this.state;
        return VizqlSessionService.ensureLayout_aroundBody14((VizqlSessionService) state[0], (EnsureParams) state[1], (JoinPoint) state[2]);
    }
}
