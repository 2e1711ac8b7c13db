/*
 * Wraps a call to DataConnectionService.removePasswordForDataConnectionsOwnedByUser_aroundBody4 as
 * an AspectJ around closure. The state holds the service, tracker, user, an int argument and the
 * join point.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DataConnectionService$AjcClosure5 extends AroundClosure {
    public DataConnectionService$AjcClosure5(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // All five arguments come from the stored state, with index 3 unboxed to int. Null is
        // returned because the body returns nothing.
        DataConnectionService.removePasswordForDataConnectionsOwnedByUser_aroundBody4((DataConnectionService)state[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], Conversions.intValue(state[3]), (JoinPoint)state[4]);
        return null;
    }
}
