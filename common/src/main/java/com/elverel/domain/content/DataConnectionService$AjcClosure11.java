/*
 * Wraps a call to DataConnectionService.updateConnectionsImpl_aroundBody10 as an AspectJ around
 * closure and passes its result back to the advice. The state holds the tracker, progress handler,
 * user, update callback, a list and the join point at indices 1 to 6.
 */
package com.elverel.domain.content;

import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DataConnectionService$AjcClosure11 extends AroundClosure {
    public DataConnectionService$AjcClosure11(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The target service comes from run's own argument array at index 0, while all other
        // arguments come from the stored state. Whatever the body returns is passed back
        // unchanged.
        return DataConnectionService.updateConnectionsImpl_aroundBody10((DataConnectionService)args[0], (IPendingItemsTracker)state[1], (IJobProgressHandler)state[2], (IAuthenticatedUser)state[3], (DataConnectionService.IUpdateConnections)state[4], (List)state[5], (JoinPoint)state[6]);
    }
}
