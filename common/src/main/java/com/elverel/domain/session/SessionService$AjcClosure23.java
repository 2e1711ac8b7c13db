/*
 * An AspectJ around closure that runs the deleteAllSessionsForSite body on the SessionService in
 * args[0].
 */
package com.elverel.domain.session;

import org.aspectj.runtime.internal.AroundClosure;

public class SessionService$AjcClosure23 extends AroundClosure {

    public SessionService$AjcClosure23(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // state[1] is the site id as an Integer, and state[2] is unboxed to a boolean by
        // Conversions.booleanValue.
        SessionService.deleteAllSessionsForSite_aroundBody22((SessionService)args[0], (java.lang.Integer)state[1], org.aspectj.runtime.internal.Conversions.booleanValue(state[2]));
        return null;
    }
}
