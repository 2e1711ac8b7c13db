/*
 * Closure that the around advice calls to continue into the getWorldUpdate body. run unpacks the
 * service, the GetWorldUpdateParams and the join point from state and returns the result.
 */
package com.elverel.model.vizql.service.session;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VizqlSessionService$AjcClosure21 extends AroundClosure {

    public VizqlSessionService$AjcClosure21(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = (Object[]) this.state;
        return VizqlSessionService.getWorldUpdate_aroundBody20((VizqlSessionService) state[0], (GetWorldUpdateParams) state[1], (JoinPoint) state[2]);
    }
}
