/*
 * An AspectJ around closure that runs the deleteSession body on the SessionService in args[0],
 * passing state[1] as a String and returning null.
 */
package com.elverel.domain.session;

import org.aspectj.runtime.internal.AroundClosure;

public class SessionService$AjcClosure5 extends AroundClosure {

    public SessionService$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        SessionService.deleteSession_aroundBody4((SessionService)args[0], (java.lang.String)state[1]);
        return null;
    }
}
