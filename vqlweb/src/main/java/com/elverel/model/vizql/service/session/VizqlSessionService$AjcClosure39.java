/*
 * Closure that the around advice calls to continue into the setUpContext body. It unpacks the
 * service, the VizqlParams and the join point from state.
 */
package com.elverel.model.vizql.service.session;

import com.elverel.model.vizql.service.VizqlParams;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VizqlSessionService$AjcClosure39 extends AroundClosure {

    public VizqlSessionService$AjcClosure39(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = (Object[]) this.state;
        VizqlSessionService.setUpContext_aroundBody38((VizqlSessionService) state[0], (VizqlParams) state[1], (JoinPoint) state[2]);
        // setUpContext has no result, so null is returned to meet AroundClosure's Object contract.
        return null;
    }
}
