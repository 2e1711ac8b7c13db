/*
 * Wraps a call to DataConnectionService.deleteByOwner_aroundBody0 as an AspectJ around closure, so
 * advice can carry on with the method body later. The stored state holds the service, tracker,
 * user, owner type, an int argument and the join point.
 */
package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DataConnectionService$AjcClosure1 extends AroundClosure {
    public DataConnectionService$AjcClosure1(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // Every argument, the target service included, is read from the stored state. Index 4 is
        // held boxed and turned back into an int. The body returns nothing, so run returns null.
        DataConnectionService.deleteByOwner_aroundBody0((DataConnectionService)state[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (com.elverel.domain.content.IDataConnection.OwnerType)state[3], Conversions.intValue(state[4]), (JoinPoint)state[5]);
        return null;
    }
}
