/*
 * Wraps a deleteTasksByObject call as an AspectJ around closure; run rebuilds the call from the
 * state array that the constructor saves.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SchedulingService$AjcClosure1 extends AroundClosure {
    public SchedulingService$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The body returns nothing, so run yields null.
        SchedulingService.deleteTasksByObject_aroundBody0((SchedulingService) args[0], (IAuthenticatedUser) state[1], (String) state[2], Conversions.intValue(state[3]));
        return null;
    }
}
