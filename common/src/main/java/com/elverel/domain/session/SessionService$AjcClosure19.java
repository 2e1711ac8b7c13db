/*
 * An AspectJ around closure that runs the addWGServerData body on the SessionService in args[0],
 * passing two String arguments from state[1] and state[2].
 */
package com.elverel.domain.session;

import org.aspectj.runtime.internal.AroundClosure;

public class SessionService$AjcClosure19 extends AroundClosure {

    public SessionService$AjcClosure19(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        SessionService.addWGServerData_aroundBody18((SessionService)args[0], (java.lang.String)state[1], (java.lang.String)state[2]);
        return null;
    }
}
