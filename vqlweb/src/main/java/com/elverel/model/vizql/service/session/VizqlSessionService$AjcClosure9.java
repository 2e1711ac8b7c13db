/*
 * Closure that the around advice calls to continue into the outputWorkbookXML body. run unpacks
 * the service, the VizqlParams and the join point from state and returns the body's result.
 */
package com.elverel.model.vizql.service.session;

import com.elverel.model.vizql.service.VizqlParams;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VizqlSessionService$AjcClosure9 extends AroundClosure {

    public VizqlSessionService$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = (Object[]) this.state;
        return VizqlSessionService.outputWorkbookXML_aroundBody8((VizqlSessionService) state[0], (VizqlParams) state[1], (JoinPoint) state[2]);
    }
}
