/*
 * An AspectJ around closure that runs the setSamlNameID body on the SessionService in args[0],
 * passing state[1] and state[2] as Strings and returning null.
 */
package com.elverel.domain.session;

import org.aspectj.runtime.internal.AroundClosure;

public class SessionService$AjcClosure17 extends AroundClosure {

    public SessionService$AjcClosure17(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        SessionService.setSamlNameID_aroundBody16((SessionService)args[0], (java.lang.String)state[1], (java.lang.String)state[2]);
        return null;
    }
}
