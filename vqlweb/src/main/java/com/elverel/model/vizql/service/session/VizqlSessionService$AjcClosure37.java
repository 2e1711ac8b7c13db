/*
 * Closure that the around advice calls to continue into the getViewCount body, which returns a
 * primitive int.
 */
package com.elverel.model.vizql.service.session;

import com.elverel.model.vizql.service.VizqlParams;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class VizqlSessionService$AjcClosure37 extends AroundClosure {

    public VizqlSessionService$AjcClosure37(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = (Object[]) this.state;
        // run must return Object, so the int count is boxed with Conversions.intObject; for
        // example, 3 comes back as an Integer holding 3.
        return Conversions.intObject(VizqlSessionService.getViewCount_aroundBody36((VizqlSessionService) state[0], (VizqlParams) state[1], (JoinPoint) state[2]));
    }
}
