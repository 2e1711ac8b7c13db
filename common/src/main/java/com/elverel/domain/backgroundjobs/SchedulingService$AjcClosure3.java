/*
 * Wraps deleteTasksBySite as an AspectJ around closure; run replays the deletion for the saved
 * user and site number.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SchedulingService$AjcClosure3 extends AroundClosure {
    public SchedulingService$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // state[2] is unboxed to int; the void body makes run return null.
        SchedulingService.deleteTasksBySite_aroundBody2((SchedulingService) args[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]));
        return null;
    }
}
