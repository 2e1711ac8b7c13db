/*
 * Closure that the around advice calls to continue into the getCachedBootstrapOrUpdate body. run
 * reads four state entries: service, BootstrapParams, BootstrapSessionActionParams and join point.
 */
package com.elverel.model.vizql.service.session;

import com.elverel.nativeapi.dll.BootstrapSessionActionParams;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VizqlSessionService$AjcClosure27 extends AroundClosure {

    public VizqlSessionService$AjcClosure27(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = (Object[]) this.state;
        // The join point is at index 3 here, not 2, because of the extra action-params entry.
        return VizqlSessionService.getCachedBootstrapOrUpdate_aroundBody26((VizqlSessionService) state[0], (BootstrapParams) state[1], (BootstrapSessionActionParams) state[2], (JoinPoint) state[3]);
    }
}
