/*
 * This around closure forwards a tracker, an authenticated user and a site to
 * createAllUsersGroup_aroundBody6.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.Site;

import org.aspectj.runtime.internal.AroundClosure;

public class InternalGroupActions$AjcClosure7 extends AroundClosure {

    public InternalGroupActions$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;

        // The receiver comes from the run argument, and the other three values come from state
        // slots 1 to 3. No join point is passed on.
        return InternalGroupActions.createAllUsersGroup_aroundBody6(
            (InternalGroupActions) args[0],
            (IPendingItemsTracker) state[1],
            (IAuthenticatedUser) state[2],
            (Site) state[3]
        );
    }
}
