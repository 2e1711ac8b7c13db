/*
 * importUser creates this closure and gives it to the transaction aspect. Proceeding from that
 * advice calls importUser_aroundBody2, which adds index update tracking before the
 * lookup-and-branch body runs.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.service.impl.UserActionParams;

import java.util.EnumSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportSystemUserLogic$AjcClosure3 extends AroundClosure {

    public ImportSystemUserLogic$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;

        // The receiver comes from the run argument, not from state[0]. Slots 1 to 5 match
        // importUser's closureState.
        return ImportSystemUserLogic.importUser_aroundBody2(
            (ImportSystemUserLogic) args[0],
            (IPendingItemsTracker) state[1],
            (IAuthenticatedUser) state[2],
            (UserActionParams) state[3],
            (EnumSet) state[4],
            (JoinPoint) state[5]
        );
    }
}
