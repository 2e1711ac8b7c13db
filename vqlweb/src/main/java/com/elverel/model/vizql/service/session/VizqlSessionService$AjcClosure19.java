/*
 * Closure that the around advice calls to continue into the getTempFile body. run casts the state
 * entries to the service, GetTempFileParams and join point, and returns the body's result.
 */
package com.elverel.model.vizql.service.session;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VizqlSessionService$AjcClosure19 extends AroundClosure {

    public VizqlSessionService$AjcClosure19(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = (Object[]) this.state;
        return VizqlSessionService.getTempFile_aroundBody18((VizqlSessionService) state[0], (GetTempFileParams) state[1], (JoinPoint) state[2]);
    }
}
