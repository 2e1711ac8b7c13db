/*
 * Wraps a call to DataConnectionService.deleteByOwner_aroundBody2 as an AspectJ around closure. It
 * stores the same six values as the closure for aroundBody0: service, tracker, user, owner type,
 * an int argument and the join point.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DataConnectionService$AjcClosure3 extends AroundClosure {
    public DataConnectionService$AjcClosure3(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // Unlike the aroundBody0 closure, the target service is taken from run's argument array at
        // index 0. The int argument is unboxed from state index 4, and null is returned because
        // the body returns nothing.
        DataConnectionService.deleteByOwner_aroundBody2((DataConnectionService)args[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (com.elverel.domain.content.IDataConnection.OwnerType)state[3], Conversions.intValue(state[4]), (JoinPoint)state[5]);
        return null;
    }
}
