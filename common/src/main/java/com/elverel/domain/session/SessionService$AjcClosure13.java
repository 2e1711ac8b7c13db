/*
 * An AspectJ around closure that runs the setLocaleId body on the SessionService in args[0],
 * unboxing state[1] to an int and casting state[2] to a String.
 */
package com.elverel.domain.session;

import org.aspectj.runtime.internal.AroundClosure;

public class SessionService$AjcClosure13 extends AroundClosure {

    public SessionService$AjcClosure13(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        SessionService.setLocaleId_aroundBody12((SessionService)args[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]), (java.lang.String)state[2]);
        return null;
    }
}
