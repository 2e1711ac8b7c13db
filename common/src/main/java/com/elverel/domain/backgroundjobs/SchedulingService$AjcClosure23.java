/*
 * Wraps getSchedules as an AspectJ around closure; run replays the query with the saved filter,
 * list and paging arguments and returns its result.
 */
package com.elverel.domain.backgroundjobs;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PagingParams;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.runtime.internal.AroundClosure;

public class SchedulingService$AjcClosure23 extends AroundClosure {
    public SchedulingService$AjcClosure23(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // state[1] to state[4] map, in order, to the body's parameters that follow the instance.
        return SchedulingService.getSchedules_aroundBody22((SchedulingService) args[0], (IAuthenticatedUser) state[1], (FilterParams) state[2], (List) state[3], (PagingParams) state[4]);
    }
}
