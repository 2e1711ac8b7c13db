/*
 * An AspectJ around closure that runs the createSession body on the SessionService in args[0],
 * with an IUser from state[1] and a String from state[2], and returns its result.
 */
package com.elverel.domain.session;

import org.aspectj.runtime.internal.AroundClosure;

public class SessionService$AjcClosure3 extends AroundClosure {

    public SessionService$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        return SessionService.createSession_aroundBody2((SessionService)args[0], (com.elverel.domain.user.IUser)state[1], (java.lang.String)state[2]);
    }
}
