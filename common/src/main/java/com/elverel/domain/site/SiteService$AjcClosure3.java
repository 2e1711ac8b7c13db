/*
 * AspectJ around-advice closure whose run invokes the original
 * SiteService.updateSiteSettingsForServerAdmin body and returns its result, passing the captured
 * JoinPoint as the last argument.
 */
package com.elverel.domain.site;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SiteService$AjcClosure3 extends AroundClosure {
    public SiteService$AjcClosure3(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Unlike SiteService$AjcClosure5, this closure reads the target from state[0] rather than
        // args[0], so any target supplied through run's args is not used.
        return SiteService.updateSiteSettingsForServerAdmin_aroundBody2((SiteService) state[0], (IPendingItemsTracker) state[1], (IAuthenticatedUser) state[2], Conversions.intValue(state[3]), (SiteParams) state[4], Conversions.booleanValue(state[5]), (JoinPoint) state[6]);
    }
}
