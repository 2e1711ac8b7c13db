/*
 * Around-advice closure that the transaction aspect calls to run the audit body of
 * VizqlSessionServiceClosure4 inside its transaction.
 */
package com.elverel.model.vizql.service.session;

import org.aspectj.runtime.internal.AroundClosure;

public class VizqlSessionService$4$AjcClosure1 extends AroundClosure {

    public VizqlSessionService$4$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = (Object[]) this.state;
        VizqlSessionServiceClosure4.runImpl_aroundBody0((VizqlSessionServiceClosure4) args[0]);
        // Returns null because the audit body returns void.
        return null;
    }
}
