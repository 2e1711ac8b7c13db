/*
 * Wraps a call to DataConnectionService.updateConnectionsImpl_aroundBody8 as an AspectJ around
 * closure and hands back its result. The state holds the service, tracker, progress handler, user,
 * update callback, a list and the join point.
 */
package com.elverel.domain.content;

import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DataConnectionService$AjcClosure9 extends AroundClosure {
    public DataConnectionService$AjcClosure9(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // All seven arguments, the target service included, come from the stored state. The body's
        // return value is passed through as run's result.
        return DataConnectionService.updateConnectionsImpl_aroundBody8((DataConnectionService)state[0], (IPendingItemsTracker)state[1], (IJobProgressHandler)state[2], (IAuthenticatedUser)state[3], (DataConnectionService.IUpdateConnections)state[4], (List)state[5], (JoinPoint)state[6]);
    }
}
