/*
 * An AspectJ around closure that runs the findBySessionId body on the SessionService in args[0]
 * with the id in state[1], and returns the found session.
 */
package com.elverel.domain.session;

import org.aspectj.runtime.internal.AroundClosure;

public class SessionService$AjcClosure1 extends AroundClosure {

    public SessionService$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        return SessionService.findBySessionId_aroundBody0((SessionService)args[0], (java.lang.String)state[1]);
    }
}
