/*
 * Closure that the around advice calls to continue into the publishSessionAsNewWorkbook body. It
 * unpacks the service, the PublishSessionParams and the join point from state and returns the
 * result.
 */
package com.elverel.model.vizql.service.session;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VizqlSessionService$AjcClosure33 extends AroundClosure {

    public VizqlSessionService$AjcClosure33(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = (Object[]) this.state;
        return VizqlSessionService.publishSessionAsNewWorkbook_aroundBody32((VizqlSessionService) state[0], (PublishSessionParams) state[1], (JoinPoint) state[2]);
    }
}
