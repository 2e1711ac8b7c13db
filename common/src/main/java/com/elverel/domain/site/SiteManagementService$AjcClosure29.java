/*
 * Wraps an updateSiteAndLogo call in an AspectJ AroundClosure, and its run method returns the
 * result of updateSiteAndLogo_aroundBody28 using a service instance supplied by the caller.
 */
package com.elverel.domain.site;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SiteManagementService$AjcClosure29 extends AroundClosure {
    public SiteManagementService$AjcClosure29(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        java.lang.Object[] state = (java.lang.Object[])super.state;
        // Only the service is read from args[0]. The int and boolean in slots 3 and 5 are unboxed,
        // and the logo bytes and join point come from state.
        return com.elverel.domain.site.SiteManagementService.updateSiteAndLogo_aroundBody28((SiteManagementService)args[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], org.aspectj.runtime.internal.Conversions.intValue(state[3]), (SiteParams)state[4], org.aspectj.runtime.internal.Conversions.booleanValue(state[5]), (ISite.Status)state[6], (byte[])state[7], (JoinPoint)state[8]);
    }
}
