/*
 * Wraps deleteExtractTask as an AspectJ around closure; run replays the deletion for the saved
 * user and id.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class SchedulingService$AjcClosure53 extends AroundClosure {
    public SchedulingService$AjcClosure53(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The id is cast to Integer, so null passes through unchanged.
        SchedulingService.deleteExtractTask_aroundBody52((SchedulingService) args[0], (IAuthenticatedUser) state[1], (Integer) state[2]);
        return null;
    }
}
