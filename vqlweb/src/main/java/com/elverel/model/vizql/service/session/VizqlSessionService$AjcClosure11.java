/*
 * Closure that the around advice calls to continue into the revertWorkbook body. It takes the
 * service, the VizqlParams and the join point from the state array.
 */
package com.elverel.model.vizql.service.session;

import com.elverel.model.vizql.service.VizqlParams;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VizqlSessionService$AjcClosure11 extends AroundClosure {

    public VizqlSessionService$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = (Object[]) this.state;
        VizqlSessionService.revertWorkbook_aroundBody10((VizqlSessionService) state[0], (VizqlParams) state[1], (JoinPoint) state[2]);
        // The body returns void, so run returns null to satisfy the Object return type.
        return null;
    }
}
