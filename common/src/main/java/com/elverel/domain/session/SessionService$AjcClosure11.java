/*
 * An AspectJ around closure that runs the setLanguageId body on the SessionService in args[0].
 */
package com.elverel.domain.session;

import org.aspectj.runtime.internal.AroundClosure;

public class SessionService$AjcClosure11 extends AroundClosure {

    public SessionService$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // state[1] is unboxed to an int by Conversions.intValue, and state[2] is cast to a String.
        SessionService.setLanguageId_aroundBody10((SessionService)args[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]), (java.lang.String)state[2]);
        return null;
    }
}
