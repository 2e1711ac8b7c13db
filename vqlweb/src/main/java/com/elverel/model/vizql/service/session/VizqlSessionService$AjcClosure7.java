/*
 * Closure that the around advice calls to continue into setIgnore, with no join point.
 */
package com.elverel.model.vizql.service.session;

import org.aspectj.runtime.internal.AroundClosure;

public class VizqlSessionService$AjcClosure7 extends AroundClosure {

    public VizqlSessionService$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = (Object[]) this.state;
        // The service comes from run's args[0], and only the String argument is read from
        // state[1].
        VizqlSessionService.setIgnore_aroundBody6((VizqlSessionService) args[0], (String) state[1]);
        return null;
    }
}
