/*
 * Wraps findAllNonHiddenSchedules as an AspectJ around closure; run replays it for the saved user
 * and returns the result.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class SchedulingService$AjcClosure19 extends AroundClosure {
    public SchedulingService$AjcClosure19(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Only state[1] is read as an argument.
        return SchedulingService.findAllNonHiddenSchedules_aroundBody18((SchedulingService) args[0], (IAuthenticatedUser) state[1]);
    }
}
