/*
 * onExistingSystemUser hands this closure to the transaction aspect. When that advice proceeds,
 * run enters onExistingSystemUser_aroundBody10, which wraps the update in index tracking.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.service.impl.UserActionParams;
import com.elverel.model.workgroup.SystemUser;

import java.util.EnumSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportSystemUserLogic$AjcClosure11 extends AroundClosure {

    public ImportSystemUserLogic$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;

        // The receiver comes from the array the advice passes when it proceeds. The other six
        // values come from captured state, and slot 4 holds the persisted user to update.
        return ImportSystemUserLogic.onExistingSystemUser_aroundBody10(
            (ImportSystemUserLogic) args[0],
            (IPendingItemsTracker) state[1],
            (IAuthenticatedUser) state[2],
            (UserActionParams) state[3],
            (SystemUser) state[4],
            (EnumSet) state[5],
            (JoinPoint) state[6]
        );
    }
}
