/*
 * Wraps a call to DataConnectionService.removePasswordForDataConnectionsOwnedByUser_aroundBody6 as
 * an AspectJ around closure. Its state layout matches the aroundBody4 closure: service, tracker,
 * user, an int argument and the join point.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DataConnectionService$AjcClosure7 extends AroundClosure {
    public DataConnectionService$AjcClosure7(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The target service is read from run's argument array at index 0 instead of the state.
        // The int argument is unboxed from state index 3, and null is returned.
        DataConnectionService.removePasswordForDataConnectionsOwnedByUser_aroundBody6((DataConnectionService)args[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], Conversions.intValue(state[3]), (JoinPoint)state[4]);
        return null;
    }
}
