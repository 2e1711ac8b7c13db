/*
 * Proceeding from the index update aspect runs onExistingSystemUser_aroundBody8 through this
 * closure. That body rejects a guest target through the permission helper, applies the update, and
 * returns the same SystemUser it was given.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.service.impl.UserActionParams;
import com.elverel.model.workgroup.SystemUser;

import java.util.EnumSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportSystemUserLogic$AjcClosure9 extends AroundClosure {

    public ImportSystemUserLogic$AjcClosure9(Object[] args) {
        super (args);
    }

    public Object run(Object[] args) {
        // There are seven slots, one more than the import and create closures have. Slot 4 carries
        // the existing SystemUser, which moves the result set and join point to slots 5 and 6.
        Object[] state = (Object[]) this.state;

        return ImportSystemUserLogic.onExistingSystemUser_aroundBody8(
            (ImportSystemUserLogic) state[0],
            (IPendingItemsTracker) state[1],
            (IAuthenticatedUser) state[2],
            (UserActionParams) state[3],
            (SystemUser) state[4],
            (EnumSet) state[5],
            (JoinPoint) state[6]
        );
    }
}
