/*
 * An AspectJ around closure that runs the setVizqlSessionEmail body on the SessionService in
 * args[0].
 */
package com.elverel.domain.session;

import org.aspectj.runtime.internal.AroundClosure;

public class SessionService$AjcClosure15 extends AroundClosure {

    public SessionService$AjcClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        // Conversions.intValue unboxes state[1] to an int, and state[2] is passed as the String
        // argument. run then returns null.
        SessionService.setVizqlSessionEmail_aroundBody14((SessionService)args[0], org.aspectj.runtime.internal.Conversions.intValue(state[1]), (java.lang.String)state[2]);
        return null;
    }
}
