/*
 * Closure that the around advice calls to continue into the createAndSaveSharedView body. run
 * unpacks the service, the CreateAndSaveSharedViewParams and the join point from state and returns
 * the result.
 */
package com.elverel.model.vizql.service.session;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VizqlSessionService$AjcClosure29 extends AroundClosure {

    public VizqlSessionService$AjcClosure29(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = (Object[]) this.state;
        return VizqlSessionService.createAndSaveSharedView_aroundBody28((VizqlSessionService) state[0], (CreateAndSaveSharedViewParams) state[1], (JoinPoint) state[2]);
    }
}
