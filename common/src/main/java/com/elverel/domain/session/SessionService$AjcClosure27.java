/*
 * An AspectJ around closure that runs the deleteAllSessionsForSystemUser body on the
 * SessionService in args[0].
 */
package com.elverel.domain.session;

import org.aspectj.runtime.internal.AroundClosure;

public class SessionService$AjcClosure27 extends AroundClosure {

    public SessionService$AjcClosure27(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // state[1] is cast to IAuthenticatedUser, and state[2] is unboxed to an int before the
        // call. run then returns null.
        SessionService.deleteAllSessionsForSystemUser_aroundBody26((SessionService)args[0], (com.elverel.domain.user.IAuthenticatedUser)state[1], org.aspectj.runtime.internal.Conversions.intValue(state[2]));
        return null;
    }
}
