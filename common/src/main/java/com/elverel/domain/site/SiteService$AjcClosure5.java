/*
 * AspectJ around-advice closure for the same updateSiteSettingsForServerAdmin body as
 * SiteService$AjcClosure3, except that run takes the target service from args[0].
 */
package com.elverel.domain.site;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SiteService$AjcClosure5 extends AroundClosure {
    public SiteService$AjcClosure5(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Slots 3 and 5 are unboxed to int and boolean through Conversions, slot 1 holds the
        // pending-items tracker and slot 6 holds the JoinPoint.
        return SiteService.updateSiteSettingsForServerAdmin_aroundBody4((SiteService) args[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), (SiteParams) state[4], Conversions.booleanValue(state[5]), (JoinPoint) state[6]);
    }
}
