/*
 * Closure that the around advice calls to continue into the forceLoadWorkbook body. It unpacks the
 * service, the VizqlParams and the join point from state.
 */
package com.elverel.model.vizql.service.session;

import com.elverel.model.vizql.service.VizqlParams;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VizqlSessionService$AjcClosure5 extends AroundClosure {

    public VizqlSessionService$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = (Object[]) this.state;
        VizqlSessionService.forceLoadWorkbook_aroundBody4((VizqlSessionService) state[0], (VizqlParams) state[1], (JoinPoint) state[2]);
        // The body is void, so run returns null to meet the Object contract.
        return null;
    }
}
