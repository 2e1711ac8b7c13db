/*
 * Wraps an updateSiteAndLogo call in an AspectJ AroundClosure, and its run method rebuilds nine
 * arguments from state and returns the result of updateSiteAndLogo_aroundBody26.
 */
package com.elverel.domain.site;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SiteManagementService$AjcClosure27 extends AroundClosure {
    public SiteManagementService$AjcClosure27(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        java.lang.Object[] state = (java.lang.Object[])super.state;
        // Every value, including the service in state[0], comes from state, and args is ignored.
        // Slots 3 and 5 are unboxed to int and boolean, and the logo bytes sit in slot 7.
        return com.elverel.domain.site.SiteManagementService.updateSiteAndLogo_aroundBody26((SiteManagementService)state[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], org.aspectj.runtime.internal.Conversions.intValue(state[3]), (SiteParams)state[4], org.aspectj.runtime.internal.Conversions.booleanValue(state[5]), (ISite.Status)state[6], (byte[])state[7], (JoinPoint)state[8]);
    }
}
