/*
 * Wraps createActiveDirectorySyncTask as an AspectJ around closure; run replays the creation for
 * the saved user and number.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SchedulingService$AjcClosure31 extends AroundClosure {
    public SchedulingService$AjcClosure31(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The number in state[2] is unboxed; run returns null because the body returns nothing.
        SchedulingService.createActiveDirectorySyncTask_aroundBody30((SchedulingService) args[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]));
        return null;
    }
}
