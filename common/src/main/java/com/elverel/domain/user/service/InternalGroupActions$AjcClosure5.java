/*
 * This around closure forwards a tracker, an authenticated user, a string, a site, a flag, a
 * domain and a site role to persistGroup_aroundBody4. Unlike the other closures, it passes no join
 * point.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.Domain;
import com.elverel.model.workgroup.Site;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class InternalGroupActions$AjcClosure5 extends AroundClosure {

    public InternalGroupActions$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;

        // The receiver comes from the run argument. Conversions.booleanValue unboxes state[5] into
        // the primitive flag, so that slot must hold a Boolean; the state array needs eight slots
        // in all.
        return InternalGroupActions.persistGroup_aroundBody4(
            (InternalGroupActions) args[0],
            (IPendingItemsTracker) state[1],
            (IAuthenticatedUser) state[2],
            (String) state[3],
            (Site) state[4],
            Conversions.booleanValue(state[5]),
            (Domain) state[6],
            (IUser.SiteRole) state[7]
        );
    }
}
