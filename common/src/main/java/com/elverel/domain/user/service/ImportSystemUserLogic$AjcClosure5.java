/*
 * onNotExistingUser_aroundBody6 uses this closure for index update tracking. Proceeding runs
 * onNotExistingUser_aroundBody4, which creates the user and records SYSTEM_USER_CREATED; if the
 * params mark a system admin, it also promotes the user and records ADMIN_STATUS_GIVEN.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.service.impl.UserActionParams;

import java.util.EnumSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportSystemUserLogic$AjcClosure5 extends AroundClosure {

    public ImportSystemUserLogic$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // All six values, receiver included, come from the captured state, so the instance stored
        // at construction is the one that runs.
        Object[] state = (Object[]) this.state;

        return ImportSystemUserLogic.onNotExistingUser_aroundBody4(
            (ImportSystemUserLogic) state[0],
            (IPendingItemsTracker) state[1],
            (IAuthenticatedUser) state[2],
            (UserActionParams) state[3],
            (EnumSet) state[4],
            (JoinPoint) state[5]
        );
    }
}
