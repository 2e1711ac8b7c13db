/*
 * An AspectJ around closure that runs the deleteVizqlSession body on the SessionService in
 * args[0], passing the Session held in state[1] and returning null.
 */
package com.elverel.domain.session;

import org.aspectj.runtime.internal.AroundClosure;

public class SessionService$AjcClosure7 extends AroundClosure {

    public SessionService$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        SessionService.deleteVizqlSession_aroundBody6((SessionService)args[0], (com.elverel.model.workgroup.Session)state[1]);
        return null;
    }
}
