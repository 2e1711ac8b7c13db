/*
 * onNotExistingUser passes this closure to the transaction aspect, so creating the new user
 * happens inside that transaction. run then continues into onNotExistingUser_aroundBody6, which
 * adds index update tracking.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.service.impl.UserActionParams;

import java.util.EnumSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportSystemUserLogic$AjcClosure7 extends AroundClosure {

    public ImportSystemUserLogic$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;

        // The receiver is taken from what the advice passes when it proceeds. The tracker, user,
        // params, result set and join point stay as captured.
        return ImportSystemUserLogic.onNotExistingUser_aroundBody6(
            (ImportSystemUserLogic) args[0],
            (IPendingItemsTracker) state[1],
            (IAuthenticatedUser) state[2],
            (UserActionParams) state[3],
            (EnumSet) state[4],
            (JoinPoint) state[5]
        );
    }
}
