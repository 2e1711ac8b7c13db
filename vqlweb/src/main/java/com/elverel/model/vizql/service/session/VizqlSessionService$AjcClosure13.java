/*
 * Closure that the around advice calls to continue into the fetchGlobalFilters body. It takes the
 * service, params and join point from state and passes on the body's result.
 */
package com.elverel.model.vizql.service.session;

import com.elverel.model.vizql.service.VizqlParams;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VizqlSessionService$AjcClosure13 extends AroundClosure {

    public VizqlSessionService$AjcClosure13(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = (Object[]) this.state;
        // Index order must match how the state array was filled: service, then params, then join
        // point.
        return VizqlSessionService.fetchGlobalFilters_aroundBody12((VizqlSessionService) state[0], (VizqlParams) state[1], (JoinPoint) state[2]);
    }
}
