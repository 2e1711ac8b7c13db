/*
 * An AspectJ around closure that runs the deleteAllSessionsForUser body on the SessionService in
 * args[0], with an IAuthenticatedUser in state[1] and an Integer in state[2].
 */
package com.elverel.domain.session;

import org.aspectj.runtime.internal.AroundClosure;

public class SessionService$AjcClosure25 extends AroundClosure {

    public SessionService$AjcClosure25(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        SessionService.deleteAllSessionsForUser_aroundBody24((SessionService)args[0], (com.elverel.domain.user.IAuthenticatedUser)state[1], (java.lang.Integer)state[2]);
        return null;
    }
}
