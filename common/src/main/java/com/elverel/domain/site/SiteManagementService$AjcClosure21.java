/*
 * Wraps an updateSite call in an AspectJ AroundClosure, and its run method rebuilds the eight
 * arguments from state and returns what updateSite_aroundBody20 returns.
 */
package com.elverel.domain.site;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SiteManagementService$AjcClosure21 extends AroundClosure {
    public SiteManagementService$AjcClosure21(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        java.lang.Object[] state = (java.lang.Object[])super.state;
        // Because state holds only Objects, slots 3 and 5 hold boxed values that
        // Conversions.intValue and booleanValue turn back into the int and boolean parameters. The
        // service comes from state[0].
        return com.elverel.domain.site.SiteManagementService.updateSite_aroundBody20((SiteManagementService)state[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], org.aspectj.runtime.internal.Conversions.intValue(state[3]), (SiteParams)state[4], org.aspectj.runtime.internal.Conversions.booleanValue(state[5]), (ISite.Status)state[6], (JoinPoint)state[7]);
    }
}
