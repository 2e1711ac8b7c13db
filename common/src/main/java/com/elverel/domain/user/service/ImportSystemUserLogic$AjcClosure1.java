/*
 * Carries importUser's captured arguments into the index update aspect. When that advice proceeds,
 * the real import body runs: it looks the user up, then creates it or updates it.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.service.impl.UserActionParams;

import java.util.EnumSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportSystemUserLogic$AjcClosure1 extends AroundClosure {

    public ImportSystemUserLogic$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The slots follow the array built in importUser_aroundBody2: receiver, tracker, user,
        // params, result set, join point. If either side is reordered, these casts throw
        // ClassCastException.
        Object[] state = (Object[]) this.state;

        return ImportSystemUserLogic.importUser_aroundBody0(
            (ImportSystemUserLogic) state[0],
            (IPendingItemsTracker) state[1],
            (IAuthenticatedUser) state[2],
            (UserActionParams) state[3],
            (EnumSet) state[4],
            (JoinPoint) state[5]
        );
    }
}
