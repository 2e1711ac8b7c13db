/*
 * Packs the arguments of a createSite call into an AspectJ AroundClosure, and its run method
 * returns the result of createSite_aroundBody2 with the service taken from the caller.
 */
package com.elverel.domain.site;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SiteManagementService$AjcClosure3 extends AroundClosure {
    public SiteManagementService$AjcClosure3(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        java.lang.Object[] state = (java.lang.Object[])super.state;
        // The service comes from args[0], while the tracker, user, both parameter objects and the
        // join point come from state slots 1 to 5.
        return com.elverel.domain.site.SiteManagementService.createSite_aroundBody2((SiteManagementService)args[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (SiteParams)state[3], (SiteAdminSiteParams)state[4], (JoinPoint)state[5]);
    }
}
