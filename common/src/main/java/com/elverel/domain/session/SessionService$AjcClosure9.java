/*
 * An AspectJ around closure that runs the deleteOldSessions body on the SessionService in args[0]
 * with no arguments and returns null.
 */
package com.elverel.domain.session;

import org.aspectj.runtime.internal.AroundClosure;

public class SessionService$AjcClosure9 extends AroundClosure {

    public SessionService$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        SessionService.deleteOldSessions_aroundBody8((SessionService)args[0]);
        return null;
    }
}
