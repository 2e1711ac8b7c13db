/*
 * Replays setProjectControlledPermissionsEnabled for a list and a flag, taking every value, the
 * target included, from captured state. run returns null.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProjectService$AjcClosure25 extends AroundClosure {
    public ProjectService$AjcClosure25(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // state[3] is passed as a raw List, and state[4] is unboxed to boolean.
        ProjectService.setProjectControlledPermissionsEnabled_aroundBody24((ProjectService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], (List) state[3], Conversions.booleanValue(state[4]), (JoinPoint) state[5]);
        return null;
    }
}
