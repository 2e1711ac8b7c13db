/*
 * An AspectJ around closure that runs the addVizqlServerData body on the SessionService in
 * args[0], with String arguments taken from state[1] and state[2].
 */
package com.elverel.domain.session;

import org.aspectj.runtime.internal.AroundClosure;

public class SessionService$AjcClosure21 extends AroundClosure {

    public SessionService$AjcClosure21(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        SessionService.addVizqlServerData_aroundBody20((SessionService)args[0], (java.lang.String)state[1], (java.lang.String)state[2]);
        return null;
    }
}
